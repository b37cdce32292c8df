package com.gallaza.gallazaSdk.camerasession.domain.model.event

/**
 * A capture in progress (Loading) or its result (Success).
 */
sealed class CameraEvent<T> {
    class Loading<T> : CameraEvent<T>()

    data class Success<T>(val data: T) : CameraEvent<T>()
}
