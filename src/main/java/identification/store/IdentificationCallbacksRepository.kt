package identification.store

import com.gallaza.gallazaSdk.identificationresults.data.models.InternalIdentificationResult

/**
 * Stores the identification result (automatic and manual status) that is handed to the host app.
 */
interface IdentificationCallbacksRepository {
    fun getIdentificationResult(): InternalIdentificationResult

    fun setIdentificationResult(internalGallazaIdentificationResult: InternalIdentificationResult)
}
