/*
 * Records a manual identification status in the shared stored result and leaves the other fields,
 * such as the automatic status, untouched.
 */
package app.identification.status

import com.gallaza.gallazaSdk.identificationresults.data.models.InternalManualIdentificationStatus
import identification.store.IdentificationCallbacksRepository

class ManualIdentificationStatusHandler(
    private val identificationCallbacksRepository: IdentificationCallbacksRepository
) : ManualIdentificationStatusCallback {
    override fun onManualIdentificationStatus(
        internalManualIdentificationStatus: InternalManualIdentificationStatus
    ) {
        // Reads the current result and writes back a copy in which only manualIdentificationStatus
        // differs.
        identificationCallbacksRepository.setIdentificationResult(
            identificationCallbacksRepository.getIdentificationResult().copy(
                manualIdentificationStatus = internalManualIdentificationStatus
            )
        )
    }
}
