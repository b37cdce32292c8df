package com.gallaza.gallazaSdk.liveness.idcheck.domain.usecases

/**
 * Progress of the liveness ID-check session.
 */
enum class LivenessIdCheckStatus {
    NOT_STARTED,
    STARTED,
    FINISHED
}
