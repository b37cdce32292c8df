package app.domain.documenttype

import app.error.handle.ErrorRedirectHandler
import app.flow.view.DocumentScanView
import app.network.api.ApiService
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaUserFlowController
import com.gallaza.gallazaSdk.core.utils.RxJavaUtils
import com.gallaza.idenfysdk.core.extensions.rxextensions.retryWhenError
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass
import com.gallaza.idenfysdk.core.networking.models.requestBodies.DocumentTypeRequest
import io.reactivex.disposables.CompositeDisposable

/**
 * Records the chosen document type locally, then sends it to the server each time sessionStartedSubject
 * emits.
 */
class DocumentTypeUploader(
    private val apiService: ApiService,
    private val errorUseCase: ErrorRedirectHandler,
    private val documentScanView: DocumentScanView,
    private val rxJavaUtils: RxJavaUtils
) {
    fun notifyDocumentTypeSet() {
        documentScanView.onDocumentTypeSet()
    }
    fun uploadDocumentType(
        documentTypeClass: DocumentTypeClass,
        documentTypeRequest: DocumentTypeRequest,
        compositeDisposable: CompositeDisposable
    ) {
        // Local state is updated before any request is made.
        documentScanView.resetDocumentTypeTrigger()
        documentScanView.setSelectedDocumentType(documentTypeClass)

        // The caller's compositeDisposable owns this subscription, so disposing it drops the
        // pending request. concatMapSingle sends one request at a time, in emission order.
        compositeDisposable.add(
            documentScanView.sessionStartedSubject
                .subscribeOn(rxJavaUtils.getSchedulersIO())
                .observeOn(rxJavaUtils.getSchedulersMainThread())
                .concatMapSingle {
                    apiService
                        .setDocumentType(documentTypeRequest)
                        .subscribeOn(rxJavaUtils.getSchedulersIO())
                        .retryWhenError(5, 1, false)
                        .observeOn(rxJavaUtils.getSchedulersMainThread())
                }
                .subscribeOn(rxJavaUtils.getSchedulersIO())
                .observeOn(rxJavaUtils.getSchedulersMainThread())
                .subscribe({
                    // The flow controller hears only about a non-null documentType. The scan view hears
                    // of every successful response either way.
                    documentTypeRequest.documentType?.let {
                        GallazaUserFlowController.onDocumentSelected(it)
                    }
                    notifyDocumentTypeSet()
                }, {
                    // An error reaching here ends the subscription, so later sessionStartedSubject
                    // emissions send nothing.
                    errorUseCase.onError(it)
                })
        )
    }




}
