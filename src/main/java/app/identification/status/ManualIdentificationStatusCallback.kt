package app.identification.status

import com.gallaza.gallazaSdk.identificationresults.data.models.InternalManualIdentificationStatus

/**
 * Receives the manual-review status.
 */
interface ManualIdentificationStatusCallback {
    fun onManualIdentificationStatus(internalManualIdentificationStatus: InternalManualIdentificationStatus)
}

/**
 * The manual-status callback under the name its users know it by.
 */
typealias CameraRepository = ManualIdentificationStatusCallback
