/*
 * Converts a partner info DTO to the domain PartnerInfo, passing most fields through and replacing
 * some nulls with fixed defaults.
 */
package app.documents.domain

import com.gallaza.idenfysdk.core.networking.models.responseBodies.IssuingCountryInPartnerInfo
import com.gallaza.idenfysdk.core.networking.models.responseBodies.PartnerInfo
import com.gallaza.idenfysdk.core.networking.models.responseBodies.PartnerInfoDTO
import com.gallaza.idenfysdk.core.networking.models.responseBodies.Personalisation

/**
 * Maps partner info DTO to domain partner info, filling defaults for missing values
 */
object PartnerInfoMapper {

    /**
     * A null country becomes IssuingCountryNotProvided, and any non-null string becomes
     * IssuingCountryProvided.
     */
    private fun toIssuingCountry(country: String?) = when {
        country != null -> IssuingCountryInPartnerInfo.IssuingCountryProvided(country)
        else -> IssuingCountryInPartnerInfo.IssuingCountryNotProvided
    }

    /**
     * Arguments are positional and must match PartnerInfo's constructor order. A null blacklist
     * becomes an empty list, a null residencePermitAndIdCard becomes false, and a null
     * personalisation becomes Personalisation(false, true). The last two arguments are always
     * false, whatever the DTO holds.
     */
    fun toPartnerInfo(partnerInfoDTO: PartnerInfoDTO): PartnerInfo {
        return PartnerInfo(
            partnerInfoDTO.canUpload,
            toIssuingCountry(partnerInfoDTO.country),
            partnerInfoDTO.countriesBlacklist ?: listOf(),
            partnerInfoDTO.zoomLiveliness,
            partnerInfoDTO.useZoomIdCheck,
            partnerInfoDTO.smartEnginesMobile,
            partnerInfoDTO.percentOfDocScanning,
            partnerInfoDTO.residencePermitAndIdCard ?: false,
            partnerInfoDTO.recordIdentification,
            partnerInfoDTO.isShowDocumentSelection,
            partnerInfoDTO.personalisation ?: Personalisation(false, true),
            partnerInfoDTO.reviewSuccessful,
            partnerInfoDTO.reviewFailed,
            partnerInfoDTO.showInstruction,
            partnerInfoDTO.skipCountrySelection,
            partnerInfoDTO.skipDocumentOnboarding,
            partnerInfoDTO.skipDocumentSelection,
            false,
            false
        )
    }
}
