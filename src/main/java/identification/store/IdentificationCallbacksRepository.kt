package identification.store

import com.gallaza.gallazaSdk.identificationresults.data.models.InternalIdentificationResult

/**
 * Stores the identification result (automatic and manual status) that is handed to the host app.
 */
interface IdentificationCallbacksRepository {
    fun getIdentificationResult(): InternalIdentificationResult

    fun setIdentificationResult(internalGallazaIdentificationResult: InternalIdentificationResult)

    /**
     * The stored result, in the property form some callers use.
     */
    val result: InternalIdentificationResult
        get() = getIdentificationResult()

    fun storeResult(internalGallazaIdentificationResult: InternalIdentificationResult) =
        setIdentificationResult(internalGallazaIdentificationResult)
}
