/*
 * Exposes one action that passes callback delivery straight to the injected use case and keeps no
 * state.
 */
package app.identification.viewmodel

import androidx.lifecycle.ViewModel
import app.identification.callbacks.CallbacksHandlingUseCase

class CallbacksViewModel(
    private val callbacksHandlingUseCase: CallbacksHandlingUseCase,
) : ViewModel() {

    fun deliverCallbacks() {
        callbacksHandlingUseCase.deliverCallbacks()
    }
}
