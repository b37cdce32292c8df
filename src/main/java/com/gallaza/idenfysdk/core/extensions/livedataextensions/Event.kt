package com.gallaza.idenfysdk.core.extensions.livedataextensions

/**
 * A one-off value sent through LiveData: [getContentIfNotHandled] hands the content out once
 * and returns null afterwards; [peekContent] always returns it.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    fun peekContent(): T = content
}
