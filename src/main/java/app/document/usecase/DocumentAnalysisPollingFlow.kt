/*
 * Polls the document analysis result after an upload and republishes it as an updated document
 * type without the front step. uploadBitmap ties polling to the scan view's active state, and each
 * poll run fetches repeatedly. Results that pass the attempt and id checks reach handleAnalysis,
 * which emits to resultSubject. State is shared through IdentificationAttemptStore, which
 * DocumentUploadFlow also writes: its uploaded flag stops polling and fetching, its attempt count
 * caps results and its stored front id drops repeats.
 */
package app.document.usecase

import android.annotation.SuppressLint
import android.graphics.Bitmap
import app.error.handle.ErrorRedirectHandler
import app.flow.view.DocumentScanView
import app.identification.attempts.IdentificationAttemptStore
import app.identification.result.DocumentUpdateResult
import com.gallaza.gallazaSdk.core.utils.RxJavaUtils
import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentDataAfterAnalyzation
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentDataAfterAnalyzationDTO
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeEnum
import com.gallaza.idenfysdk.core.models.documentTypeData.Step
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

internal class DocumentAnalysisPollingFlow(
    private val identificationSessionCompositeDisposable: CompositeDisposable,
    private val getDocumentInformationAfterAnalyzationUseCase: DocumentDataUseCase,
    private val storeDocumentAnalyzationData: IdentificationAttemptStore,
    private val documentScanView: DocumentScanView,
    private val handleErrorUseCase: ErrorRedirectHandler,
    private val rxJavaUtils: RxJavaUtils,
) : DocumentAnalysisFlowContract {
    /**
     * A PublishSubject replays nothing, so subscribers see only results emitted after they
     * subscribe, and resultStream exposes this same instance.
     */
    private val resultSubject: PublishSubject<DocumentUpdateResult> = PublishSubject.create()

    override val resultStream: PublishSubject<DocumentUpdateResult> get() = resultSubject

    @SuppressLint("LongLogTag")
    override fun uploadBitmap(bitmap: Bitmap) {
        // Every call adds one more subscription to the session disposable, and clearing that
        // disposable stops polling. Each activeStateSubject item starts a poll 3 s later, unless the
        // mapped flag is false. Results are handled on the main thread.
        // Every polled result counts one attempt. A result passes the filter only if its front id
        // differs from the stored one, or if the attempt count is exactly 10.
        val stream =
            documentScanView.activeStateSubject
                .delay(3, TimeUnit.SECONDS, rxJavaUtils.schedulersIo())
                .map { isUploaded -> isUploaded && !storeDocumentAnalyzationData.isUploaded() }
                .flatMap { shouldPoll -> if (shouldPoll) pollDocumentInformation() else Observable.empty() }
                .observeOn(rxJavaUtils.androidSchedulersMainThread())
                .doOnNext { storeDocumentAnalyzationData.incrementAttempts() }
                .filter { !storeDocumentAnalyzationData.matchesFrontProcessingId(it.frontProcessingId) || storeDocumentAnalyzationData.hasReachedMaxAttempts() }
                .subscribeOn(rxJavaUtils.schedulersIo())
                .subscribe({ analyzation -> handleAnalysis(analyzation) }, { t: Throwable -> handleErrorUseCase.onError(t) })

        identificationSessionCompositeDisposable.add(stream)
    }

    /**
     * defer makes every subscription and every repeat call fetchDocumentInformation again, so the
     * uploaded flag is rechecked each round. After a round completes, RepeatDelayFunction
     * resubscribes 3 s later, and take(10) stops after ten emitted results. A round that finds the
     * flag set emits nothing, so it does not count toward the ten.
     */
    private fun pollDocumentInformation(): Observable<DocumentDataAfterAnalyzation> =
        Observable.defer { fetchDocumentInformation() }
            .subscribeOn(rxJavaUtils.schedulersIo())
            .map(AnalysisDtoMapper)
            .repeatWhen(RepeatDelayFunction)
            .take(10)

    /**
     * Returning an empty Observable completes the round at once without a network call.
     */
    private fun fetchDocumentInformation(): Observable<DocumentDataAfterAnalyzationDTO> =
        if (!storeDocumentAnalyzationData.isUploaded()) {
            getDocumentInformationAfterAnalyzationUseCase.fetchDocumentData().toObservable()
        } else {
            Observable.empty()
        }

    private fun emitIdle() {
        resultSubject.onNext(DocumentUpdateResult.Idle)
    }

    /**
     * Results reach here after their attempt was counted. Example: the tenth result raises the
     * count to 10 and passes the filter even with a repeated id. It then ends here as Idle without
     * storing its id.
     */
    private fun handleAnalysis(analyzation: DocumentDataAfterAnalyzation) {
        if (storeDocumentAnalyzationData.hasReachedMaxAttempts()) {
            emitIdle()
            return
        }

        // Later results with this same front id are dropped by the filter in uploadBitmap, unless
        // the count is exactly 10.
        storeDocumentAnalyzationData.setFrontProcessingId(analyzation.frontProcessingId)

        val identificationSteps = analyzation.identificationSteps
        val combinedSteps = identificationSteps.map { step -> CombinedStep.Basic(step) }
        val documentTypeClass = documentScanView.documentType
        // A documentType string that no constant's toString equals gives null, which leads to
        // Idle.
        val documentType = DocumentTypeEnum.values().firstOrNull { it.toString() == analyzation.documentType }

        if (identificationSteps.isNotEmpty() && documentTypeClass != null && documentType != null) {
            // FRONT is removed from both the combined and the string lists. For steps [a, b] where
            // a equals Step.FRONT.toString(), the filtered lists hold only b, while combinedSteps
            // keeps both as the original list.
            val filteredSteps = combinedSteps.filterNot { it.name == Step.FRONT.toString() }
            val filteredIdentificationSteps = identificationSteps.filterNot { it == Step.FRONT.toString() }
            emitSuccess(
                filteredSteps,
                filteredIdentificationSteps,
                documentTypeClass,
                documentType,
                combinedSteps
            )
        } else {
            emitIdle()
        }
    }

    private fun emitSuccess(
        combinedSteps: List<CombinedStep>,
        identificationSteps: List<String>,
        documentTypeClass: DocumentTypeClass,
        documentType: DocumentTypeEnum,
        originalSteps: List<CombinedStep>,
    ) {
        // Each toMutableList call makes a fresh list, so the new document's step lists are not
        // shared with each other.
        val updatedDocument = DocumentTypeClass(
            documentType,
            combinedSteps.toMutableList(),
            originalSteps.toMutableList()
        )
        updatedDocument.originalStepList = originalSteps.toMutableList()
        resultSubject.onNext(DocumentUpdateResult.Success(updatedDocument))
    }

    private object AnalysisDtoMapper : Function<DocumentDataAfterAnalyzationDTO, DocumentDataAfterAnalyzation> {
        override fun apply(input: DocumentDataAfterAnalyzationDTO): DocumentDataAfterAnalyzation =
            DocumentDataMapper.toDomain(input)
    }

    /**
     * Each completion notification from the repeated source is delayed 3000 ms on RxJava's default
     * computation scheduler before it triggers the resubscription.
     */
    private object RepeatDelayFunction : Function<Observable<Any>, ObservableSource<*>> {
        override fun apply(observable: Observable<Any>): ObservableSource<*> =
            observable.delay(3000L, TimeUnit.MILLISECONDS)
    }
}
