package app.camera.retry

import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.Single
import java.util.concurrent.TimeUnit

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
): Single<T> =
    retryWhen { errors: Flowable<Throwable> ->
        errors.zipWith(Flowable.range(1, times + 1), { error: Throwable, attempt: Int -> Pair(error, attempt) })
            .flatMap { (error, attempt) ->
                if (attempt > times) {
                    Flowable.error<Long>(error)
                } else {
                    val delay = if (exponentialBackoff) delaySeconds shl (attempt - 1) else delaySeconds
                    Flowable.timer(delay, TimeUnit.SECONDS, scheduler)
                }
            }
    }
