/*
 * Hands the repository's current identification result to the most recently registered delivery
 * use case.
 */
package app.identification.callbacks

import identification.store.IdentificationCallbacksRepository

class CallbacksDeliverer(
    private val identificationCallbacksRepository: IdentificationCallbacksRepository
) : CallbacksHandlingUseCase {
    private var callbacksDeliveryUseCase: CallbacksDeliveryUseCase? = null

    override fun setCallbacksDeliveryUseCase(
        callbacksDeliveryUseCase: CallbacksDeliveryUseCase
    ) {
        this.callbacksDeliveryUseCase = callbacksDeliveryUseCase
    }

    override fun deliverCallbacks() {
        // Until a delivery use case is set, this does nothing and the repository is not even read.
        callbacksDeliveryUseCase?.deliverResult(
            identificationCallbacksRepository.getIdentificationResult()
        )
    }
}
