package app.logging

import android.util.Log

/**
 * Logs screen events under a screen tag (GallazaLoggingTypeEnum.tag). The session token names the
 * session an event belongs to; it is not written out.
 */
open class RemoteLogger {

    open fun log(tag: String, event: String, token: String) {
        Log.i(tag, event)
    }

    /** Same as [log]. */
    fun logEvent(tag: String, event: String, token: String) = log(tag, event, token)
}
