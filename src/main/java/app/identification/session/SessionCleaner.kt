package app.identification.session

import app.flow.view.DocumentScanView

/**
 * Holds no state; both calls go straight to the scan view's upload-trigger observer.
 */
internal class SessionCleaner(private val storeIdentificationSessionData: DocumentScanView) {
    fun clearSession() {
        storeIdentificationSessionData.clearUploadObserver()
    }

    fun resetSession() {
        storeIdentificationSessionData.observeUploadTrigger()
    }
}
