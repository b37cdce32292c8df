/*
 * Holds the flag, id and counter that the upload and polling flows share through
 * IdentificationAttemptStore.
 */
package app.identification.attempts

internal class IdentificationAttemptTracker : IdentificationAttemptStore {
    private var uploaded: Boolean = false
    /**
     * Null until first set, so matchesFrontProcessingId returns false for every string before
     * then.
     */
    private var frontProcessingId: String? = null
    private var attempts: Int = 0

    override fun isUploaded(): Boolean = uploaded

    override fun setUploaded(value: Boolean) {
        uploaded = value
    }

    override fun setFrontProcessingId(value: String) {
        frontProcessingId = value
    }

    override fun incrementAttempts() {
        attempts += 1
    }

    override fun resetAttempts() {
        attempts = 0
    }

    /**
     * True only at a count of exactly 10, and counts 9 and 11 both give false.
     */
    override fun hasReachedMaxAttempts(): Boolean = attempts == MAX_ATTEMPTS

    override fun matchesFrontProcessingId(frontProcessingId: String): Boolean =
        frontProcessingId == this.frontProcessingId

    private companion object {
        private const val MAX_ATTEMPTS = 10
    }
}
