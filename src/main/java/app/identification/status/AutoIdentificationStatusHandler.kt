/*
 * Records an automatic identification status in the shared stored result and keeps every other
 * field as it was.
 */
package app.identification.status

import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus
import identification.store.IdentificationCallbacksRepository

class AutoIdentificationStatusHandler(
    private val identificationCallbacksRepository: IdentificationCallbacksRepository
) : AutoIdentificationStatusCallback {
    override fun onAutoIdentificationStatus(
        internalAutoIdentificationStatus: AutoIdentificationStatus
    ) {
        // The stored result is replaced by a copy that changes only autoIdentificationStatus, so a
        // manual status set earlier survives.
        identificationCallbacksRepository.setIdentificationResult(
            identificationCallbacksRepository.getIdentificationResult().copy(
                autoIdentificationStatus = internalAutoIdentificationStatus
            )
        )
    }
}
