/*
 * Builds the document selection screen's data by reading the countries list directly, then
 * combining document types, partner info and the IP-derived country with Single.zip. The zip emits
 * once, only after all three succeed, and fails if any one of them fails. Each document type's
 * basic and additional steps are flattened into one ordered step list, and the partner info is
 * mapped to its domain form.
 */
package app.documents.domain

import app.countries.domain.GetCountriesListUseCase
import app.countries.domain.GetCountryByIpUseCase
import app.documents.model.DocumentSelectionData
import com.gallaza.gallazaSdk.countriesselection.ui.model.Country
import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentType
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass
import com.gallaza.idenfysdk.core.networking.models.responseBodies.CountryCode
import com.gallaza.idenfysdk.core.networking.models.responseBodies.PartnerInfoDTO
import io.reactivex.Single

/**
 * Class which is used for loading all data needed for document selection screen
 */
class DocumentSelectionDataLoader(
    private val getCountriesListUseCase: GetCountriesListUseCase,
    private val getDocumentTypesUseCase: DocumentTypesLoader,
    private val getPartnerInfoUseCase: PartnerInfoLoader,
    private val getCountryByIpUseCase: GetCountryByIpUseCase
) {

    private fun createDocumentSelectionData(
        countriesList: List<Country>,
        partnerInfo: PartnerInfoDTO,
        documentSpecificSteps: List<DocumentTypeClass>,
        countryByIP: CountryCode
    ) = DocumentSelectionData(
        documentTypes = documentSpecificSteps,
        partnerInfo = PartnerInfoMapper.toPartnerInfo(partnerInfo),
        ipGeneratedCountry = countryByIP,
        countries = countriesList
    )

    fun loadScreenData() : Single<DocumentSelectionData> {
        // This loads the countries; the zip uses the list it returns, which the LiveData may not
        // hold yet when the value is posted from a background thread.
        val countriesList = getCountriesListUseCase.execute()
        // The countries call above runs synchronously on the calling thread when loadScreenData is
        // invoked, while the three zipped sources run only when the returned Single is subscribed.
        return Single.zip(
            getDocumentTypesUseCase.getDocumentTypes(),
            getPartnerInfoUseCase.getPartnerInfo(),
            getCountryByIpUseCase.getCountryByIp()
        ) {
                documentsList: List<DocumentType>,
                partnerInfo,
                countryCode ->

            val documentTypes = arrayListOf<DocumentTypeClass>()
            // An empty document list skips the loop and yields an empty documentTypes list rather
            // than an error.
            if (documentsList.isNotEmpty()) {
                documentsList.forEach { documentType ->
                    val documentSpecificSteps = mutableListOf<CombinedStep>()
                    // Basic steps come first in stepEnums order, then the additional ones. For
                    // example, two step enums and one additional key give [Basic, Basic,
                    // Additional].
                    documentType.stepEnums.forEach {
                        documentSpecificSteps.add(CombinedStep.Basic(it))
                    }

                    documentType.additionalSteps.apply {
                        // Additional steps follow the map's key iteration order, and getValue
                        // cannot throw here because each key comes from the same map.
                        keys.forEach { index ->
                            documentSpecificSteps.add(
                                CombinedStep.Additional(
                                    index,
                                    getValue(index).texts,
                                    getValue(index).settings
                                )
                            )
                        }
                    }
                    // The same step list instance is passed for both step parameters of
                    // DocumentTypeClass.
                    documentTypes.add(
                        DocumentTypeClass(
                            documentType.type,
                            documentSpecificSteps,
                            documentSpecificSteps
                        )
                    )
                }
            }

            // The raw partner info DTO is converted by PartnerInfoMapper inside
            // createDocumentSelectionData.
            createDocumentSelectionData(countriesList, partnerInfo, documentTypes, countryCode)
        }
    }
}
