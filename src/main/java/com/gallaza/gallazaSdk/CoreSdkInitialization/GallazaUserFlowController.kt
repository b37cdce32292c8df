package com.gallaza.gallazaSdk.CoreSdkInitialization

/**
 * Tells the host app, while the SDK runs, how far the user got. The host sets [listener].
 */
object GallazaUserFlowController {

    /** Host callbacks for flow progress. */
    interface GallazaUserFlowListener {
        fun onDocumentSelected(documentType: String)
        fun onPhotosUploaded(uploaded: Boolean)
        fun onProcessingStarted(started: Boolean)
    }

    @JvmStatic
    var listener: GallazaUserFlowListener? = null

    @JvmStatic
    fun onDocumentSelected(documentType: String) {
        listener?.onDocumentSelected(documentType)
    }

    @JvmStatic
    fun onPhotosUploaded(uploaded: Boolean) {
        listener?.onPhotosUploaded(uploaded)
    }

    @JvmStatic
    fun onProcessingStarted(started: Boolean) {
        listener?.onProcessingStarted(started)
    }
}
