package app.document.selection

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.documents.domain.DocumentTypesLoader
import app.error.parse.ErrorResponseParser
import app.network.api.Resource
import com.gallaza.gallazaSdk.core.utils.RxJavaUtils
import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentType
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass
import com.gallaza.idenfysdk.core.networking.Status
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads the document types the server offers for the session's issuing country. The server
 * answers for the country set last, so the list is asked for when the selection screen opens
 * rather than taken from the data loaded before the country was chosen.
 */
class DocumentTypeListViewModel : ViewModel() {

    val documentTypes = MutableLiveData<Resource<List<DocumentTypeClass>>>()

    /** The error identifier of a failed load. */
    var errorIdentifier: String? = null
        private set

    private val disposables = CompositeDisposable()

    /** Loads once per view model; a screen recreated from the same owner keeps the list. */
    fun loadDocumentTypes(documentTypesLoader: DocumentTypesLoader, rxJavaUtils: RxJavaUtils) {
        if (documentTypes.value != null) return
        documentTypes.value = Resource.loading(null)
        disposables.add(
            documentTypesLoader.getDocumentTypes()
                .map { list -> list.map { toDocumentTypeClass(it) } }
                .subscribeOn(rxJavaUtils.getSchedulersIO())
                .observeOn(rxJavaUtils.getSchedulersMainThread())
                .subscribe({
                    documentTypes.value = Resource.success(it)
                }, {
                    errorIdentifier = ErrorResponseParser().parseError(it)
                    documentTypes.value = Resource(Status.ERROR, null)
                })
        )
    }

    /**
     * Basic steps first, then the additional steps in the map's key order, as the session's
     * document-selection data builds them.
     */
    private fun toDocumentTypeClass(documentType: DocumentType): DocumentTypeClass {
        val steps = mutableListOf<CombinedStep>()
        documentType.stepEnums.forEach { steps.add(CombinedStep.Basic(it)) }
        documentType.additionalSteps.forEach { (index, step) ->
            steps.add(CombinedStep.Additional(index, step.texts, step.settings))
        }
        return DocumentTypeClass(documentType.type, steps, steps)
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
