/*
 * Declares one callback method; its status argument is a non-null
 * InternalManualIdentificationStatus value.
 */
package app.identification.status

import com.gallaza.gallazaSdk.identificationresults.data.models.InternalManualIdentificationStatus

/**
 * Receives the manual-review status.
 */
interface ManualIdentificationStatusCallback {
    fun onManualIdentificationStatus(internalManualIdentificationStatus: InternalManualIdentificationStatus)
}
