package app.liveness.result

import com.gallaza.idenfysdk.core.networking.models.requestBodies.LivenessCheck

/**
 * The liveness SDK could not start a session (its status is not INITIALIZED); the flow ends
 * with the face-liveness error.
 */
class ZoomSessionResult(
    isSuccessful: Boolean,
    livenessCheck: LivenessCheck?,
    shouldRetryPresentation: Boolean
) : FaceScanResult(isSuccessful, livenessCheck, shouldRetryPresentation)
