/*
 * RxJava predicate that passes only FINISHED, letting a filtered status stream wait for
 * completion.
 */
package com.gallaza.gallazaSdk.liveness.idcheck.domain.usecases

import io.reactivex.functions.Predicate

internal object FinishedStatusPredicate: Predicate<LivenessIdCheckStatus> {
    override fun test(status: LivenessIdCheckStatus): Boolean {
        return status == LivenessIdCheckStatus.FINISHED
    }
}
