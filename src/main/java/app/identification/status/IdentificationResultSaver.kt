/*
 * Overwrites the repository's identification result as a whole, unlike the status handlers that
 * change one field.
 */
package app.identification.status

import com.gallaza.gallazaSdk.identificationresults.data.models.InternalIdentificationResult
import identification.store.IdentificationCallbacksRepository

class IdentificationResultSaver(
    private val identificationCallbacksRepository: IdentificationCallbacksRepository
) {
    fun saveResult(internalGallazaIdentificationResult: InternalIdentificationResult) {
        // Any status recorded before this call is replaced too.
        identificationCallbacksRepository.setIdentificationResult(internalGallazaIdentificationResult)
    }
}
