/*
 * Exposes the repository's license lookup as a Single; whether it comes from the store or the API
 * is decided by the repository.
 */
package app.liveness.callback

import app.liveness.model.LivenessLicense
import app.liveness.repository.LivenessLicenseRepository

import io.reactivex.Single

class LivenessLicenseUseCase(
    private val zoomLicenseRepository: LivenessLicenseRepository
) {

    fun getLicense(): Single<LivenessLicense> = zoomLicenseRepository.loadLicense()
}
