/*
 * Marks the liveness step as LOADING, then waits for emissions from the document scan view's
 * face-photo-uploaded subject and sends the given liveness check to the liveness API for each one.
 * The requests are chained with concatMapSingle and passed through retryWhenError(5, 1L, false).
 * On each success the view is told liveness is done and the step status becomes SUCCESS; any error
 * goes to the error redirect handler. The subscription is added to the library-lifecycle composite
 * disposable, so it lasts until that container is cleared or disposed.
 */
package app.liveness.callback

import com.gallaza.gallazaSdk.core.utils.RxJavaUtils
import com.gallaza.gallazaSdk.identificationresults.presentation.state.IdentificationResultsUploadedPhotosState.IdentificationResultsStatus
import com.gallaza.idenfysdk.core.extensions.rxextensions.retryWhenError
import com.gallaza.idenfysdk.core.models.documentTypeData.Step
import com.gallaza.idenfysdk.core.networking.models.requestBodies.LivenessCheck

import app.error.handle.ErrorRedirectHandler
import app.flow.view.DocumentScanView
import app.identification.results.state.IdentificationResultsActions
import app.network.api.LivenessApi

import io.reactivex.disposables.CompositeDisposable

class LivenessCheckInteractor(
    private val documentScanView: DocumentScanView,
    private val storeUploadedPhotosStateUseCase: IdentificationResultsActions,
    private val handleErrorUseCase: ErrorRedirectHandler,
    private val libraryLifecycleCompositeDisposable: CompositeDisposable,
    private val rxJavaUtils: RxJavaUtils,
    private val apiService: LivenessApi
) {

    /**
     * The same livenessCheck body is captured and sent for every emission of the subject, whose
     * emitted value is ignored; each call of this method adds another subscription.
     */
    fun submitLiveness(livenessCheck: LivenessCheck) {

        // Status is set to LOADING before subscribing, so it shows while waiting for
        // facePhotoUploadedSubject.
        storeUploadedPhotosStateUseCase.updatePhotoStatus(
            Step.LIVENESS.toString(),
            IdentificationResultsStatus.LOADING
        )

        documentScanView
            .facePhotoUploadedSubject
            .subscribeOn(rxJavaUtils.schedulersIO)
            .observeOn(rxJavaUtils.schedulersMain)
            .concatMapSingle {
                // Because of concatMapSingle, a later emission waits until this request finishes,
                // so calls never overlap and keep arrival order.
                apiService
                    .verifyLiveness(livenessCheck)
                    .subscribeOn(rxJavaUtils.schedulersIO)
                    .retryWhenError(5, 1L, false)
                    .observeOn(rxJavaUtils.schedulersMain)
            }
            .subscribeOn(rxJavaUtils.schedulersIO)
            .observeOn(rxJavaUtils.schedulersMain)
            .subscribe({
                // Runs once per successful response, so if the subject emits several times the
                // view and status are updated several times.
                documentScanView.onLivenessDone()
                storeUploadedPhotosStateUseCase.updatePhotoStatus(
                    Step.LIVENESS.toString(),
                    IdentificationResultsStatus.SUCCESS
                )
            }, handleErrorUseCase::onError)
            .also(libraryLifecycleCompositeDisposable::add)
    }
}
