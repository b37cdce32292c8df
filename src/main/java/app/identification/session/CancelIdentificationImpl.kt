/*
 * Cancels the identification on the server, then fetches the redirect model and applies it to
 * AutoResultsHandler before delivering callbacks. The network work runs on the IO scheduler and
 * the results are handled on the main scheduler. Any error in the chain goes to
 * ErrorRedirectHandler. The subscription lives in the injected CompositeDisposable, so disposing
 * that container stops the work.
 */
package app.identification.session

import app.error.handle.ErrorRedirectHandler
import app.identification.callbacks.CallbacksHandlingUseCase
import identification.manual.results.AutoResultsHandler
import identification.manual.results.RedirectModelUseCase
import app.identification.model.IdentificationUserDetails
import app.network.api.ApiService
import com.gallaza.gallazaSdk.core.utils.RxJavaUtils
import com.gallaza.idenfysdk.core.networking.models.requestBodies.AuthTokenRequest
import com.gallaza.idenfysdk.core.networking.models.responseBodies.URLResponse
import io.reactivex.disposables.CompositeDisposable

internal class CancelIdentificationImpl(private val apiService: ApiService, private var identificationUserDetailsService: IdentificationUserDetails, private val getRedirectModelUseCase: RedirectModelUseCase, private val compositeDisposable: CompositeDisposable, private val rxJavaUtils: RxJavaUtils, private val errorUseCase: ErrorRedirectHandler, private val identificationResultsRedirectionModelHandleUseCase: AutoResultsHandler, private val callbacksHandlingUseCase: CallbacksHandlingUseCase) : CancelIdentification {
    override fun cancelIdentification() {
        // flatMap drops the cancel response. Only the redirect model reaches the subscriber, and
        // it is fetched only after the cancel call emits.
        val cancelIdentification = apiService.cancelIdentification(AuthTokenRequest(identificationUserDetailsService.gallazaSettings.token))
                .flatMap { getRedirectModelUseCase.redirectModel.subscribeOn(rxJavaUtils.schedulersIO) }
                .subscribeOn(rxJavaUtils.schedulersIO)
                .observeOn(rxJavaUtils.schedulersMain)
                .subscribe({ model: URLResponse? ->
                    identificationResultsRedirectionModelHandleUseCase.applyUrlResponse(model!!)
                    // Runs after applyUrlResponse, so callbacks see the state the redirect model
                    // has just set.
                    callbacksHandlingUseCase.deliverCallbacks()
                }, { t: Throwable? -> errorUseCase.onError(t!!) })
        compositeDisposable.add(cancelIdentification)
    }
}
