/*
 * Passes a liveness license unchanged to LivenessLicenseRepository.saveLicense and keeps no state
 * of its own.
 */
package app.liveness.callback

import app.liveness.model.LivenessLicense
import app.liveness.repository.LivenessLicenseRepository

class ZoomLicenseUseCase(private val zoomLicenseRepository: LivenessLicenseRepository) {
    fun saveLicense(livelinessLicense: LivenessLicense) {
        zoomLicenseRepository.saveLicense(livelinessLicense)
    }
}
