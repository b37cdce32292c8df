package com.gallaza.idenfyliveness

/**
 * Outcome of a liveness-module step.
 */
sealed class Result<out T> {
    /** The step finished; [data] is its value. */
    data class Success<out T>(val data: T) : Result<T>()
}
