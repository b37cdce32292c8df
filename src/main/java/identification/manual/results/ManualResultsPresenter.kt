/*
 * Polls the authentication result until a manual review is done while a twenty-minute countdown
 * runs beside it. start reports WAITING, starts polling and starts the countdown. Each finished
 * poll goes to handleResult, which stops polling, cancels the countdown, reports APPROVED or
 * FAILED and emits Success. Ticks, expiry, errors and results all go out through resultsSubject.
 * stop and resume switch the active flag and the subscription container, and setUserDetailsService
 * must be called before any request is sent.
 */
package identification.manual.results

import app.error.parse.ErrorResponseParser
import app.identification.model.IdentificationUserDetails
import app.identification.status.ManualIdentificationStatusCallback
import app.network.api.ApiService
import app.results.manual.ManualReviewMapper
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal
import com.gallaza.gallazaSdk.core.utils.RxJavaUtils
import com.gallaza.gallazaSdk.identificationresults.data.models.InternalManualIdentificationStatus
import com.gallaza.gallazaSdk.identificationresults.domain.models.ManualIdentificationResult
import com.gallaza.idenfysdk.core.extensions.rxextensions.retryWhenError
import com.gallaza.idenfysdk.core.networking.models.requestBodies.AuthTokenRequest
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

internal class ManualResultsPresenter(
        private val updateStatusUseCase: ManualIdentificationStatusCallback,
        private val mapThrowableToError: ErrorResponseParser,
        private val apiService: ApiService,
        private val rxJavaUtils: RxJavaUtils
): CheckManualResultsUseCase {

    /**
     * While null, each poll completes empty and sends no request.
     */
    private var userDetailsService: IdentificationUserDetails? = null

    /**
     * Replays the latest result to new subscribers. clear swaps the instance, so anyone holding
     * the old reference gets nothing further.
     */
    var resultsSubject: BehaviorSubject<ManualIdentificationResult> = BehaviorSubject.create<ManualIdentificationResult>()
        private set

    private var compositeDisposable = CompositeDisposable()
    /**
     * Set by start and cleared by handleResult; once false, resume starts no new polling.
     */
    private var polling: Boolean = false

    /**
     * Sends Waiting ticks, then Failed("expired") after 20 minutes unless handleResult cancels it
     * first.
     */
    private val countdownTimer = ManualCountdown(object : ManualResultsListener {
        override fun onTick(timeRemaining: String) {
            resultsSubject.onNext(ManualIdentificationResult.Waiting(timeRemaining))
        }

        override fun onFinish() {
            resultsSubject.onNext(ManualIdentificationResult.Failed("expired"))
        }
    })

    override fun start() {
        updateStatusUseCase.onManualIdentificationStatus(InternalManualIdentificationStatus.WAITING)
        polling = true
        schedulePolling()
        countdownTimer.start()
    }

    override fun setUserDetailsService(identificationUserDetailsService: IdentificationUserDetails) {
        this.userDetailsService = identificationUserDetailsService
    }

    override fun observeResults(): BehaviorSubject<ManualIdentificationResult> {
        return resultsSubject
    }

    override fun clear() {
        // Later results, countdown ticks included, go to the new subject.
        resultsSubject = BehaviorSubject.create<ManualIdentificationResult>()
    }

    // Polls the authentication result every 30 seconds until the manual review is done
    private fun schedulePolling() {
        if (polling) {
            // defer calls fetchAuthResult again on each repeat, and repeatWhen resubscribes 30
            // seconds after each completion. takeUntil ends the chain on the first manually
            // reviewed response, and filter drops earlier ones, so only that response reaches the
            // subscriber.
            val observable = Observable
                    .defer { fetchAuthResult() }
                    .repeatWhen(ThirtySecondDelay())
                    .takeUntil(ManualReviewedStopPredicate())
                    .filter(ManualReviewedFilter())
                    .subscribeOn(rxJavaUtils.backgroundScheduler())
                    .observeOn(rxJavaUtils.mainThreadScheduler())
            // Errors left after retryWhenError are parsed into a message and emitted as Failed.
            val disposable = retryWhenError(observable, 5, 2L, false)
                    .subscribe({ response -> handleResult(response) },
                            { t ->  resultsSubject.onNext((ManualIdentificationResult.Failed(mapThrowableToError.parseError(t))))})
            // Held so stop can clear the subscription.
            compositeDisposable.add(disposable)
        }
    }

    private fun handleResult(internal: AuthenticationResultResponseInternal) {
        polling = false

        countdownTimer.cancel()

        val result = ManualReviewMapper.toManualReview(internal)
        // The two branches cover both values of approved, so exactly one status update is sent.
        when {
            result.approved -> {
                markApproved()
            }
            result.approved.not() -> {
                markFailed()
            }
        }

        // Success is emitted for rejected results too; the mapped result carries the approval
        // flag.
        resultsSubject.onNext(ManualIdentificationResult.Success(result))
    }

    override fun resume() {
        active = true
        // A fresh container takes the place of the one stop cleared.
        compositeDisposable = CompositeDisposable()
        schedulePolling()
    }

    fun markFailed() {
        updateStatusUseCase.onManualIdentificationStatus(InternalManualIdentificationStatus.FAILED)
    }

    private fun markApproved() {
        updateStatusUseCase.onManualIdentificationStatus(InternalManualIdentificationStatus.APPROVED)
    }

    /**
     * fetchAuthResult checks this on every poll; when false, the poll completes empty without a
     * request.
     */
    private var active = true

    private fun fetchAuthResult(): Observable<AuthenticationResultResponseInternal> {
        if (active.not()) return Observable.empty()
        // A missing token source ends the poll empty, so the repeat keeps waiting for details.
        val ud = userDetailsService ?: return Observable.empty()
        return apiService.getResult(AuthTokenRequest(ud.gallazaSettings.token)).toObservable()
    }

    private class ThirtySecondDelay : Function<Observable<*>, ObservableSource<*>> {
        override fun apply(observable: Observable<*>): ObservableSource<*> {
            return observable.delay(30, TimeUnit.SECONDS)
        }
    }

    /**
     * Same test as the filter below; takeUntil still emits the matching item before it completes.
     */
    private class ManualReviewedStopPredicate : Predicate<AuthenticationResultResponseInternal> {
        override fun test(t: AuthenticationResultResponseInternal): Boolean {
            return t.manualReviewed
        }
    }

    private class ManualReviewedFilter : Predicate<AuthenticationResultResponseInternal> {
        override fun test(t: AuthenticationResultResponseInternal): Boolean {
            return t.manualReviewed
        }
    }

    /**
     * Only subscriptions are cleared; the countdown and the polling flag stay as they are.
     */
    override fun stop() {
        active = false
        compositeDisposable.clear()
    }
}
