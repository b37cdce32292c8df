package app.liveness.dto

/**
 * Response body of GET liveliness/license/mobile; any field may be missing.
 */
class LivenessLicenseDto(
    val expiryDate: String?,
    val key: String?,
    val appId: String?
)
