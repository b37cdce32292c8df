package app.identification.session

import app.flow.view.DocumentScanView

/**
 * Holds no state; both calls go straight to the scan view's upload-trigger observer.
 */
internal class SessionCleaner(private val documentScanView: DocumentScanView) {
    fun clearSession() {
        documentScanView.clearUploadObserver()
    }

    fun resetSession() {
        documentScanView.observeUploadTrigger()
    }
}
