package app.liveness.callback

import app.liveness.model.LivenessLicense
import io.reactivex.subjects.BehaviorSubject

/**
 * Fetches the liveness license and replays the latest one.
 */
interface LivenessLicenseProvider {
    fun observeLicense(): BehaviorSubject<LivenessLicense>

    fun fetchLicense()
}
