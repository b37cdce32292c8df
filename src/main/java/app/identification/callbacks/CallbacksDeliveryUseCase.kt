package app.identification.callbacks

import com.gallaza.gallazaSdk.identificationresults.data.models.InternalIdentificationResult

/**
 * Passes the final identification result back to the host app.
 */
interface CallbacksDeliveryUseCase {
    fun deliverResult(internalGallazaIdentificationResult: InternalIdentificationResult)
}
