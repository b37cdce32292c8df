package app.logging

import android.util.Log
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.api.logging.GallazaSDKLoggingSettings

/**
 * Logs screen events under a screen tag (GallazaLoggingTypeEnum.tag). The session token names the
 * session an event belongs to; it is not written out. Events are written only when the session's
 * settings ask for FULL logging (GallazaSettings.sdkLogging).
 */
open class RemoteLogger {

    open fun log(tag: String, event: String, token: String) {
        if (GallazaController.getInstance().settings?.sdkLogging == GallazaSDKLoggingSettings.GallazaSDKLoggingEnum.FULL) Log.i(tag, event)
    }

    /** Same as [log]. */
    fun logEvent(tag: String, event: String, token: String) = log(tag, event, token)
}
