package com.gallaza.idenfysdk.core.networking.models.responseBodies

/** The partner's settings for the session, with the server's gaps filled (see PartnerInfoMapper). */
data class PartnerInfo(
    val canUpload: Boolean,
    val country: IssuingCountryInPartnerInfo,
    val countriesBlacklist: List<String>,
    val zoomLiveliness: Boolean,
    val useZoomIdCheck: Boolean,
    val smartEnginesMobile: Boolean,
    val percentOfDocScanning: Int,
    val residencePermitAndIdCard: Boolean,
    val recordIdentification: Boolean,
    val isShowDocumentSelection: Boolean?,
    val personalisation: Personalisation,
    val reviewSuccessful: Boolean,
    val reviewFailed: Boolean,
    val showInstruction: Boolean,
    val skipCountrySelection: Boolean,
    val skipDocumentOnboarding: Boolean,
    val skipDocumentSelection: Boolean,
    val skipSelfieWithLiveness: Boolean,
    val skipWaitingForResults: Boolean
)
