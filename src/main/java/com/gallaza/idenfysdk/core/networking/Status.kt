package com.gallaza.idenfysdk.core.networking

/** The state of a [Resource]. */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
