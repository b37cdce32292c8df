package app.liveness.result

import com.gallaza.idenfysdk.core.networking.models.requestBodies.LivenessCheck

/**
 * The session failed in a way that is retried without asking the user: the license is fetched
 * again and the session relaunched.
 */
class LivenessAutoRetryState(
    isSuccessful: Boolean,
    livenessCheck: LivenessCheck?,
    shouldRetryPresentation: Boolean
) : FaceScanResult(isSuccessful, livenessCheck, shouldRetryPresentation)
