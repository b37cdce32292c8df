package app.identification.session

import app.flow.view.DocumentScanView

/**
 * Holds no state; both calls go straight to the scan view's camera.
 */
internal class SessionCleaner(private val storeIdentificationSessionData: DocumentScanView) {
    fun clearSession() {
        storeIdentificationSessionData.startCamera()
    }

    fun resetSession() {
        storeIdentificationSessionData.stopCamera()
    }
}
