package app.documents.model

import com.gallaza.gallazaSdk.countriesselection.ui.model.Country
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass
import com.gallaza.idenfysdk.core.networking.models.responseBodies.CountryCode
import com.gallaza.idenfysdk.core.networking.models.responseBodies.PartnerInfo

/**
 * Everything the document selection screen needs, loaded together.
 */
data class DocumentSelectionData(
    val documentTypes: List<DocumentTypeClass>,
    val partnerInfo: PartnerInfo,
    val ipGeneratedCountry: CountryCode,
    val countries: List<Country>,
) {
    /** The partner info of this session. */
    fun sessionData(): PartnerInfo = partnerInfo
}
