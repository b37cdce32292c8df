/*
 * Starts the server session at most once per stored flag. If the flag is already set, the scan
 * view is told at once. Otherwise the flag is set, startSession is called with the given token,
 * and then setPlatform is called with the device type. Both calls run on IO with retries. The view
 * is notified on the main thread, and errors go to ErrorRedirectHandler. The caller passes the
 * CompositeDisposable and so owns the request's lifetime.
 */
package app.identification.session

import app.error.handle.ErrorRedirectHandler
import app.flow.view.DocumentScanView
import app.identification.model.IdentificationUserDetails
import app.network.api.ApiService
import com.gallaza.gallazaSdk.core.utils.DeviceType
import com.gallaza.gallazaSdk.core.utils.DeviceTypeResolver
import com.gallaza.gallazaSdk.core.utils.RxJavaUtils
import com.gallaza.idenfysdk.core.extensions.rxextensions.retryWhenError
import com.gallaza.idenfysdk.core.networking.models.requestBodies.AuthTokenRequest
import com.gallaza.idenfysdk.core.networking.models.requestBodies.SetDeviceTypeForAPI
import io.reactivex.disposables.CompositeDisposable

internal class StartSessionUseCase(private val apiService: ApiService, private val identificationUserDetailsService: IdentificationUserDetails, private val gallazaErrorUseCase: ErrorRedirectHandler, private val documentScanView: DocumentScanView, private val rxJavaUtils: RxJavaUtils) {
    fun startSession(authToken: String, compositeDisposable: CompositeDisposable) {
        // The double negative means the network path runs only when no session is stored as
        // started.
        if (!identificationUserDetailsService.isSessionNotStarted()) {
            documentScanView.onSessionStarted()
            return
        }
        // The flag is set before any request. A repeat call, during the request or after it fails,
        // takes the early return and calls onSessionStarted.
        identificationUserDetailsService.markSessionStarted()
        // The platform request uses the token from gallazaSettings, not the authToken parameter.
        val setDeviceType = SetDeviceTypeForAPI(identificationUserDetailsService.gallazaSettings.token, DeviceTypeResolver.resolve(DeviceType).name)
        val startSession = apiService.startSession(AuthTokenRequest(authToken))
                .subscribeOn(rxJavaUtils.schedulersIO)
        compositeDisposable.add(startSession.retryWhenError(5, 1L, false)
                .flatMap {
                    // setPlatform starts only after startSession emits, so onSessionStarted waits
                    // for both calls to succeed.
                    apiService.setPlatform(setDeviceType)
                            .subscribeOn(rxJavaUtils.schedulersIO)
                            .retryWhenError(5, 5L, false)
                }
                .observeOn(rxJavaUtils.schedulersMain)
                .subscribe({ observable: SetDeviceTypeForAPI? -> documentScanView.onSessionStarted() }) { throwable: Throwable? ->
                    gallazaErrorUseCase.onError(throwable!!)
                })
    }
}
