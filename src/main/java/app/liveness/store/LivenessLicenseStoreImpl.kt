/*
 * Keeps at most one license in memory; set overwrites it and get returns null until the first set.
 */
package app.liveness.store

import app.liveness.model.LivenessLicense

class LivenessLicenseStoreImpl : LivenessLicenseStore {

    private var license: LivenessLicense? = null

    override fun setLivenessLicense(livelinessLicense: LivenessLicense) {
        this.license = livelinessLicense
    }

    override fun getLivenessLicense(): LivenessLicense? {
        return this.license
    }
}
