package com.gallaza.gallazaSdk.CoreSdkInitialization

/**
 * Tells the host app about processing that goes on after the SDK screen has closed (the last
 * step did not wait for results). The host sets [listener].
 */
object GallazaCallbackControllerAfterSDKCloses {

    /** Host callback for processing after the SDK closes. */
    interface GallazaAfterSDKClosesListener {
        fun onProcessingStarted(started: Boolean)
    }

    @JvmStatic
    var listener: GallazaAfterSDKClosesListener? = null

    @JvmStatic
    fun onProcessingStarted(started: Boolean) {
        listener?.onProcessingStarted(started)
    }
}
