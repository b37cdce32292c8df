/*
 * Converts a license DTO into the domain license, replacing each null field with an empty string
 * so the result never holds nulls.
 */
package app.liveness.callback

import app.liveness.dto.LivenessLicenseDto
import app.liveness.model.LivenessLicense

object LivenessLicenseMapper {
    fun toLivenessLicense(livelinessLicenseDTO: LivenessLicenseDto): LivenessLicense {
        val expiryDate = livelinessLicenseDTO.expiryDate ?: ""
        val key = livelinessLicenseDTO.key ?: ""
        val appId = livelinessLicenseDTO.appId ?: ""
        return LivenessLicense(expiryDate, key, appId)
    }
}
