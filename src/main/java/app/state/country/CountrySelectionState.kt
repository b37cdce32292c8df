package app.state.country

import com.gallaza.gallazaSdk.countriesselection.ui.model.Country
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeEnum

/**
 * The country/document/terms form state shared through FormStateStore. Validation mutates it in
 * place, so the flags it corrects are vars.
 */
data class CountrySelectionState(
    val isCountryListVisible: Boolean = false,
    val isDocumentTypeVisible: Boolean = false,
    val isTermsVisible: Boolean = false,
    var isTermsAccepted: Boolean = false,
    var countryCode: String? = null,
    var errorMessage: Int? = null,
    var isCountrySelected: Boolean = false,
    var documentType: DocumentTypeEnum? = null,
) {
    /** Records the chosen issuing country by its ISO code. */
    fun selectCountry(country: Country) {
        countryCode = country.iso
        isCountrySelected = true
    }
}
