package app.identification.callbacks

/**
 * Hands the stored identification result to the delivery target set through
 * setCallbacksDeliveryUseCase.
 */
interface CallbacksHandlingUseCase {
    fun setCallbacksDeliveryUseCase(callbacksDeliveryUseCase: CallbacksDeliveryUseCase)

    fun deliverCallbacks()
}
