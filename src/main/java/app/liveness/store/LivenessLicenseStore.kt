package app.liveness.store

import app.liveness.model.LivenessLicense

/**
 * In-memory holder of the liveness license.
 */
interface LivenessLicenseStore {
    fun setLivenessLicense(livelinessLicense: LivenessLicense)

    fun getLivenessLicense(): LivenessLicense?
}
