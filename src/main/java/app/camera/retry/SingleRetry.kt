package app.camera.retry

import com.gallaza.idenfysdk.core.extensions.rxextensions.retryWhenError
import io.reactivex.Scheduler
import io.reactivex.Single

/**
 * Resubscribes up to [times] times after an error, waiting [delaySeconds] seconds on [scheduler]
 * before each new attempt; with [exponentialBackoff] the wait doubles after every attempt.
 * When the attempts are used up the last error is passed on.
 */
fun <T> Single<T>.retry(
    times: Int,
    delaySeconds: Long,
    exponentialBackoff: Boolean,
    scheduler: Scheduler,
): Single<T> = retryWhenError(times, delaySeconds, exponentialBackoff, scheduler)
