package app.identification.attempts

/**
 * Upload and analysis-attempt bookkeeping for the document photos of one session.
 */
interface IdentificationAttemptStore {
    fun isUploaded(): Boolean

    fun setUploaded(value: Boolean)

    fun setFrontProcessingId(value: String)

    fun incrementAttempts()

    fun resetAttempts()

    fun hasReachedMaxAttempts(): Boolean

    fun matchesFrontProcessingId(frontProcessingId: String): Boolean
}
