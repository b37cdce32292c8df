package com.gallaza.idenfysdk.core.extensions.livedataextensions

import androidx.lifecycle.Observer

/** Calls [onEventUnhandledContent] with an [Event]'s content only the first time it is seen. */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(value: Event<T>) {
        value.getContentIfNotHandled()?.let { onEventUnhandledContent(it) }
    }
}
