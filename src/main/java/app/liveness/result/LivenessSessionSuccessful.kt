package app.liveness.result

import com.gallaza.idenfysdk.core.networking.models.requestBodies.LivenessCheck

/**
 * Result of a completed liveness session.
 *
 * @property isSuccessful Whether the liveness session was successful
 * @property livenessCheck The liveness check data
 * @property shouldRetryPresentation Whether the presentation should be retried
 * @property reason Optional additional string value of the result
 *
 * @see FaceScanResult
 * @see LivenessCheck
 */
class LivenessSessionSuccessful(override val isSuccessful: Boolean, override val livenessCheck: LivenessCheck, override val shouldRetryPresentation: Boolean, val reason: String?) : FaceScanResult() {

    /**
     * Leaves out livenessCheck and reason, so logs show only the two flags.
     */
    override fun toString(): String {
        return "LivenessSessionSuccessful(isSuccessful=$isSuccessful, shouldRetryPresentation=$shouldRetryPresentation)"
    }

    /**
     * Uses the same four fields as equals; change both together so equal objects keep equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = if (isSuccessful) 1 else 0
        result = 31 * result + livenessCheck.hashCode()
        result = 31 * result + if (shouldRetryPresentation) 1 else 0
        result = 31 * result + (reason?.hashCode() ?: 0)
        return result
    }

    /**
     * Only another LivenessSessionSuccessful can match, so other FaceScanResult types are never
     * equal even with equal fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is LivenessSessionSuccessful &&
                isSuccessful == other.isSuccessful &&
                livenessCheck == other.livenessCheck &&
                shouldRetryPresentation == other.shouldRetryPresentation &&
                reason == other.reason
    }

}
