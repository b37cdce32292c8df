package com.gallaza.idenfysdk.core.extensions.rxextensions

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Waits before retry number `attempt` (1-based): [delaySeconds] seconds, doubled after every
 * attempt when [exponentialBackoff] is set.
 */
private fun retryDelay(delaySeconds: Long, exponentialBackoff: Boolean, attempt: Int): Long =
    if (exponentialBackoff) delaySeconds shl (attempt - 1) else delaySeconds

/**
 * Resubscribes up to [times] times after an error, waiting [delaySeconds] seconds before each
 * new attempt (doubling the wait every time with [exponentialBackoff]) on [scheduler]. When the
 * attempts are used up the last error is passed on.
 */
fun <T> Single<T>.retryWhenError(
    times: Int,
    delaySeconds: Long,
    exponentialBackoff: Boolean,
    scheduler: Scheduler = Schedulers.computation(),
): Single<T> =
    retryWhen { errors: Flowable<Throwable> ->
        errors.zipWith(Flowable.range(1, times + 1), { error: Throwable, attempt: Int -> Pair(error, attempt) })
            .flatMap { (error, attempt) ->
                if (attempt > times) {
                    Flowable.error<Long>(error)
                } else {
                    Flowable.timer(retryDelay(delaySeconds, exponentialBackoff, attempt), TimeUnit.SECONDS, scheduler)
                }
            }
    }

/** The [Observable] form of [Single.retryWhenError]. */
fun <T> Observable<T>.retryWhenError(times: Int, delaySeconds: Long, exponentialBackoff: Boolean): Observable<T> =
    retryWhen { errors: Observable<Throwable> ->
        errors.zipWith(Observable.range(1, times + 1), { error: Throwable, attempt: Int -> Pair(error, attempt) })
            .flatMap { (error, attempt) ->
                if (attempt > times) {
                    Observable.error<Long>(error)
                } else {
                    Observable.timer(retryDelay(delaySeconds, exponentialBackoff, attempt), TimeUnit.SECONDS)
                }
            }
    }

/** [Observable.retryWhenError] called as a plain function on [source]. */
@JvmName("retryObservableWhenError")
fun <T> retryWhenError(source: Observable<T>, times: Int, delaySeconds: Long, exponentialBackoff: Boolean): Observable<T> =
    source.retryWhenError(times, delaySeconds, exponentialBackoff)
