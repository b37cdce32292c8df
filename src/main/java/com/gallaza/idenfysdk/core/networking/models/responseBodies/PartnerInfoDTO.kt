package com.gallaza.idenfysdk.core.networking.models.responseBodies

/** The partner's settings for the session as the server sends them (Gson). */
class PartnerInfoDTO(
    val canUpload: Boolean = false,
    val country: String? = null,
    val countriesBlacklist: List<String>? = null,
    val zoomLiveliness: Boolean = false,
    val useZoomIdCheck: Boolean = false,
    val smartEnginesMobile: Boolean = false,
    val percentOfDocScanning: Int = 0,
    val residencePermitAndIdCard: Boolean? = null,
    val recordIdentification: Boolean = false,
    val isShowDocumentSelection: Boolean? = null,
    val personalisation: Personalisation? = null,
    val reviewSuccessful: Boolean = false,
    val reviewFailed: Boolean = false,
    val showInstruction: Boolean = false,
    val skipCountrySelection: Boolean = false,
    val skipDocumentOnboarding: Boolean = false,
    val skipDocumentSelection: Boolean = false
)
