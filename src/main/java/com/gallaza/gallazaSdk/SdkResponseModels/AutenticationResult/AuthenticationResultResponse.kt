package com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaIdentificationStatus

/**
 * Public automatic result: the raw server status, its error texts and the mapped status.
 */
class AuthenticationResultResponse(
    val identificationStatus: String?,
    val errorMessage: ErrorMessage?,
    val gallazaIdentificationStatus: GallazaIdentificationStatus
)
