package app.identification.session

import identification.store.IdentificationCallbacksRepository
import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus

class IdentificationFailureHandler(private val identificationCallbacksRepository: IdentificationCallbacksRepository) {
    fun failIfNotApproved() {
        val identificationResults = identificationCallbacksRepository.getIdentificationResult()

        // An approved result stays as it is; any other status is stored as failed.
        if (identificationResults.autoIdentificationStatus == AutoIdentificationStatus.APPROVED) return
        // The copy keeps every other field of the stored result; only the status changes.
        identificationCallbacksRepository.setIdentificationResult(identificationResults.copy(autoIdentificationStatus = AutoIdentificationStatus.FAILED))
    }
}
