/*
 * Polls the authentication result endpoint on a background scheduler and publishes each
 * in-progress response on a replaying subject. setReady() enables polling and starts it,
 * setStopMode() cancels the current loop, and resume() restarts it in a fresh container. A
 * FINISHED response ends the loop and triggers a redirect-model fetch. The final result is
 * published only after that fetch succeeds, and failures from either step go to the error redirect
 * handler.
 */
package identification.manual.results

import app.error.handle.ErrorRedirectHandler
import app.identification.model.IdentificationUserDetails
import app.identification.results.state.SharedValueHolder
import app.network.api.ApiService
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal
import com.gallaza.gallazaSdk.core.domain.models.GallazaProcessingStatus
import com.gallaza.gallazaSdk.core.utils.RxJavaUtils
import com.gallaza.gallazaSdk.identificationresults.domain.models.AuthenticationResult
import com.gallaza.idenfysdk.core.extensions.rxextensions.retryWhenError
import com.gallaza.idenfysdk.core.networking.models.requestBodies.AuthTokenRequest
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Predicate
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

internal class AuthenticationPoller(
    private val identificationUserDetailsService: IdentificationUserDetails,
    private val apiService: ApiService,
    private val errorUseCase: ErrorRedirectHandler,
    private val rxJavaUtils: RxJavaUtils,
    private val libraryLifecycleDisposable: CompositeDisposable,
    private val getRedirectModelUseCase: RedirectModelUseCase,
    private val identificationResultsRedirectionModelHandleUseCase: AutoResultsHandler
) : CheckIdentificationResultsUseCase {

    /**
     * A BehaviorSubject replays its latest value to new subscribers, so an observer that attaches
     * late still receives the current state.
     */
    private val resultSubject = BehaviorSubject.create<AuthenticationResult>()
    /**
     * Holds only the current polling subscription; setStopMode() clears it, and resume() swaps in
     * a new container.
     */
    private var disposables = CompositeDisposable()

    /**
     * Controls whether requests are sent, not whether the loop is subscribed; it is read on every
     * repeat inside the deferred call.
     */
    private var active = true
    /**
     * Set by setReady() and cleared by a FINISHED response, so a later resume() cannot restart
     * polling for a finished session.
     */
    private var started = false

    override fun setReady() {
        started = true
        // The presenter stops the poller at each session start, so starting also resumes it.
        resume()
    }

    override fun resume() {
        active = true
        disposables = CompositeDisposable()
        startPolling()
    }

    override fun setStopMode() {
        active = false
        disposables.clear()
    }

    override val results: BehaviorSubject<AuthenticationResult>
        get() = resultSubject

    override fun emitWaiting() {
        resultSubject.onNext(AuthenticationResult.Empty)
    }

    private fun startPolling() {
        // Polling runs only after setReady() and until a FINISHED result; resume() before
        // setReady() does nothing.
        if (!started) return

        // Re-queries every 3 seconds until processing has finished
        disposables.add(
            Observable.defer { checkAuthentication() }
                .repeatWhen { it.delay(3000, TimeUnit.MILLISECONDS) }
                .takeUntil(Predicate<AuthenticationResultResponseInternal> {
                    // The comparison ignores case, and takeUntil still passes this matching
                    // response downstream before completing, so handleResult receives it.
                    it.processingStatus.equals(GallazaProcessingStatus.FINISHED.status, true)
                })
                .subscribeOn(rxJavaUtils.backgroundScheduler())
                .observeOn(rxJavaUtils.androidSchedulersMainThread())
                .retryWhenError(5, 2, false)
                .subscribe({ handleResult(it) }, { errorUseCase.onError(it) })
        )
    }

    private fun checkAuthentication(): Observable<AuthenticationResultResponseInternal> {
        // While stopped this completes with no item, so a repeat that runs after setStopMode()
        // makes no request.
        if (!active) {
            return Observable.empty()
        }
        val token = identificationUserDetailsService.gallazaSettings.token
        return apiService
            .getResult(AuthTokenRequest(token))
            .toObservable()
    }

    private fun handleResult(result: AuthenticationResultResponseInternal) {
        // Uses the same condition as takeUntil, so this branch runs at most once per polling loop,
        // on its last item.
        if (result.processingStatus.equals(GallazaProcessingStatus.FINISHED.status, true)) {
            // Cleared before the redirect fetch, so resume() calls made while the fetch runs do
            // not restart polling.
            started = false
            fetchRedirectModel(result)
        } else {
            resultSubject.onNext(AuthenticationResult.Success(result))
        }
    }

    private fun fetchRedirectModel(result: AuthenticationResultResponseInternal) {
        // Uses the library-wide container rather than the polling one, so setStopMode() does not cancel
        // this fetch.
        libraryLifecycleDisposable.add(
            getRedirectModelUseCase
                .execute()
                .subscribeOn(rxJavaUtils.backgroundScheduler())
                .observeOn(rxJavaUtils.androidSchedulersMainThread())
                .subscribe({
                    // The URL is stored and handed to the results handler before the final result
                    // is published, so subscribers reacting to that result already find it set.
                    SharedValueHolder.instance.sharedValue = it.redirectUrl
                    identificationResultsRedirectionModelHandleUseCase.applyUrlResponse(it)
                    resultSubject.onNext(AuthenticationResult.Success(result))
                }, { errorUseCase.onError(it) })
        )
    }
}
