package com.gallaza.gallazaSdk.liveness.idcheck.domain.usecases

/**
 * What the liveness ID check tells its host activity.
 */
interface LivenessCallbacks {
    /** A request or the SDK failed. */
    fun onSdkError(errorResponse: Throwable)

    /** The ID scan was verified: the stored step responses can be shown. */
    fun sendStoredResponses()

    /** The scan session ended and its result is being processed. */
    fun onSessionFinished()

    /** A new attempt started: show the loading state. */
    fun onRetryRequested()

    /** The SDK cannot be initialized (device locked out, grace period over, or licence refused). */
    fun onTooManyAttempts()
}
