package app.liveness.repository

import app.liveness.model.LivenessLicense
import io.reactivex.Single

/**
 * Stores the liveness license, or loads it from the API when none is stored.
 */
interface LivenessLicenseRepository {
    fun saveLicense(livelinessLicense: LivenessLicense)

    fun loadLicense(): Single<LivenessLicense>
}
