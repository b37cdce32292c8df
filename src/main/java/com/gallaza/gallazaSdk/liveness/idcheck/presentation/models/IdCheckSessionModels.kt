package com.gallaza.gallazaSdk.liveness.idcheck.presentation.models

/**
 * Events of a liveness ID-check session shown by the host activity.
 */
enum class IdCheckSessionModels {
    ShowLoading,
    Cancelled,
    ResultReceived
}
