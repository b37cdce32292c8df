/*
 * Requests the document analysis result each time the session-stored signal fires and reports
 * whether a retry is needed. Each start call adds one subscription, and each signal triggers one
 * fetch, mapped to the domain model and handled on the main thread. handleAnalysis resets the
 * attempt count, stores the front id and sets the uploaded flag that DocumentAnalysisPollingFlow
 * reads to decide whether to poll.
 */
package app.document.usecase

import app.error.handle.ErrorRedirectHandler
import app.identification.attempts.IdentificationAttemptStore
import app.identification.result.DocumentUploadOutcome
import com.gallaza.gallazaSdk.core.utils.RxJavaUtils
import com.gallaza.idenfysdk.core.extensions.rxextensions.retryWhenError
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentDataAfterAnalyzation
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentDataAfterAnalyzationDTO
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject

internal class DocumentUploadFlow(
    private val identificationSessionDisposable: CompositeDisposable,
    private val storeDocumentAnalyzationData: IdentificationAttemptStore,
    private val getDocumentInformationAfterAnalyzationUseCase: DocumentDataUseCase,
    private val observeWhenToCreateDocumentAnalysisRequestUseCase: SessionStateUseCase,
    private val errorUseCase: ErrorRedirectHandler,
    private val rxJavaUtils: RxJavaUtils,
) : DocumentUploadFlowContract {
    private val resultSubject: PublishSubject<DocumentUploadOutcome> = PublishSubject.create()

    override val resultStream get() = resultSubject

    override fun start() {
        val stream =
            observeWhenToCreateDocumentAnalysisRequestUseCase
                .observeSessionStored()
                .subscribeOn(rxJavaUtils.schedulersIo())
                .flatMapSingle {
                    // flatMapSingle subscribes to each fetch as its signal arrives, so fetches
                    // from close signals can overlap and finish out of order.
                    getDocumentInformationAfterAnalyzationUseCase
                        .fetchDocumentData()
                        .map(AnalysisDtoToDomainMapper)
                        .subscribeOn(rxJavaUtils.schedulersIo())
                }.observeOn(rxJavaUtils.androidSchedulersMainThread())

        identificationSessionDisposable.add(
            stream
                .retryWhenError(5, 2L, false)
                .subscribe(
                    { analysis -> handleAnalysis(analysis) },
                    { t: Throwable -> errorUseCase.onError(t) },
                ),
        )
    }

    private fun handleAnalysis(analyzation: DocumentDataAfterAnalyzation) {
        storeDocumentAnalyzationData.resetAttempts()
        storeDocumentAnalyzationData.setFrontProcessingId(analyzation.frontProcessingId)

        // An empty front id, which the mapper also gives for a null one, sets uploaded true, so
        // the polling flow neither polls nor fetches. A non-empty id sets it false and allows
        // polling.
        if (analyzation.frontProcessingId.isEmpty()) {
            storeDocumentAnalyzationData.setUploaded(true)
            resultSubject.onNext(DocumentUploadOutcome.RetryRequired)
        } else {
            storeDocumentAnalyzationData.setUploaded(false)
            resultSubject.onNext(DocumentUploadOutcome.Completed)
        }
    }

    private object AnalysisDtoToDomainMapper : Function<DocumentDataAfterAnalyzationDTO, DocumentDataAfterAnalyzation> {
        override fun apply(input: DocumentDataAfterAnalyzationDTO): DocumentDataAfterAnalyzation =
            DocumentDataMapper.toDomain(input)
    }
}
