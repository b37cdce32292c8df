package app.liveness.result

import com.gallaza.idenfysdk.core.networking.models.requestBodies.LivenessCheck

/**
 * No session result is pending; set after a result has been handled.
 */
class LivenessIdleState(
    isSuccessful: Boolean,
    livenessCheck: LivenessCheck?,
    shouldRetryPresentation: Boolean
) : FaceScanResult(isSuccessful, livenessCheck, shouldRetryPresentation)
