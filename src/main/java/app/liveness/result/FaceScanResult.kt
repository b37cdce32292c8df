package app.liveness.result

import com.gallaza.idenfysdk.core.networking.models.requestBodies.LivenessCheck

/**
 * A state of the selfie liveness session, told to the result callback and the state observer.
 *
 * @property isSuccessful Whether the liveness session was successful
 * @property livenessCheck The liveness check data, when there is one
 * @property shouldRetryPresentation Whether the presentation should be retried
 */
open class FaceScanResult(
    open val isSuccessful: Boolean = false,
    open val livenessCheck: LivenessCheck? = null,
    open val shouldRetryPresentation: Boolean = false
) {
    override fun toString(): String =
        "${javaClass.simpleName}(isSuccessful=$isSuccessful, shouldRetryPresentation=$shouldRetryPresentation)"
}
