package app.document.selection

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.camera.croppingmaps.GallazaMainViewModel
import app.documents.ui.DocumentTypeAdapter
import app.documents.ui.DocumentTypeListener
import app.logging.RemoteLogger
import app.network.api.Resource
import app.state.store.FormStateStore
import app.ui.backpress.BaseBackPressFragment
import com.gallaza.gallazaSdk.CoreSdkInitialization.FontEnum
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.core.utils.RxJavaUtils
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.logging.utils.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.uicomponents.GallaZaTextView
import com.gallaza.idenfysdk.core.domain.networkrepo.ErrorsHelper
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass
import com.gallaza.idenfysdk.core.networking.Status
import com.gallazaSdk.R

/**
 * Lists the document types the server offers for the chosen issuing country. A tap stores the
 * type in the form state and hands it to the main view model, which sends it to the server and
 * moves the flow on (confirmation screen or capture).
 */
class DocumentSelectionFragment : BaseBackPressFragment() {

    companion object {
        /**
         * Takes no arguments. The screen asks the server for its document types when it opens.
         */
        fun create(): DocumentSelectionFragment = DocumentSelectionFragment()
    }

    private lateinit var gallazaMainViewModel: GallazaMainViewModel

    /**
     * Scoped to this fragment, so every new selection screen asks the server again.
     */
    private val documentTypeListViewModel: DocumentTypeListViewModel by lazy {
        ViewModelProviders.of(this).get(DocumentTypeListViewModel::class.java)
    }
    private var eventTracker: RemoteLogger? = null

    private lateinit var backButton: ImageView
    private lateinit var documentTypeRecyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar

    /**
     * Set by the first tap; later taps are ignored, so a type is handed on only once per screen.
     */
    private var isDocumentTypeSelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gallazaMainViewModel = ViewModelProviders.of(requireActivity()).get(GallazaMainViewModel::class.java)
        eventTracker = gallazaMainViewModel.remoteLogger
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.gallaza_fragment_document_selection_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backButton = view.findViewById(R.id.gallaza_document_selection_screen_back_button)
        documentTypeRecyclerView = view.findViewById(R.id.gallaza_document_selection_screen_recycler_view)
        progressBar = view.findViewById(R.id.gallaza_document_selection_screen_progress)

        // The legacy design has the activity toolbar for going back; only V2 shows its own button.
        if (gallazaMainViewModel.isDesignV2()) {
            backButton.visibility = View.VISIBLE
            backButton.setOnClickListener {
                eventTracker?.log(GallazaLoggingTypeEnum.DOCUMENTSELECTION.tag, "onBackPressed", gallazaMainViewModel.gallazaSettings.token)
                (activity as GallazaMainActivity).onBackPressed()
            }
        }
        documentTypeRecyclerView.layoutManager = LinearLayoutManager(activity)

        documentTypeListViewModel.documentTypes.observe(viewLifecycleOwner, documentTypesObserver)
        documentTypeListViewModel.loadDocumentTypes(gallazaMainViewModel.documentTypesLoader(), RxJavaUtils())
    }

    private val documentTypesObserver = Observer<Resource<List<DocumentTypeClass>>?> { resource ->
        if (resource == null) return@Observer
        val documentTypes = resource.data
        progressBar.visibility = if (resource.status == Status.LOADING) View.VISIBLE else View.GONE
        if (resource.status == Status.SUCCESS && documentTypes != null) {
            showDocumentTypes(documentTypes)
        } else if (resource.status == Status.ERROR) {
            // Without a list the flow cannot go on, so the error ends it like a failed session load.
            val identifier = documentTypeListViewModel.errorIdentifier ?: ErrorsHelper.GALLAZA_SERVER_ERROR_IDENTIFIER
            gallazaMainViewModel.showError(
                GallazaError(GallazaErrorResponse(identifier, ErrorsHelper.getErrorMessageFromIdentifier(context, identifier)))
            )
        }
    }

    private fun showDocumentTypes(documentTypes: List<DocumentTypeClass>) {
        documentTypeRecyclerView.adapter = DocumentTypeAdapter(
            documentTypes,
            DocumentTypeClickListener(this),
            gallazaMainViewModel.isDesignV2(),
            activity,
            gallazaMainViewModel.gallazaSettings.getGallazaFont(FontEnum.DEFAULT_BOLD)
        )
    }

    private fun selectDocumentType(documentTypeClass: DocumentTypeClass) {
        if (isDocumentTypeSelected) return
        isDocumentTypeSelected = true
        eventTracker?.log(GallazaLoggingTypeEnum.DOCUMENTSELECTION.tag, "DocumentTypeItemClick", gallazaMainViewModel.gallazaSettings.token)

        // The form state keeps the chosen type next to the issuing country.
        FormStateStore.state.value = FormStateStore.state.value?.copy(documentType = documentTypeClass.documentTypeEnum)
        gallazaMainViewModel.selectDocumentType(documentTypeClass)
    }

    override fun onResume() {
        super.onResume()
        eventTracker?.log(GallazaLoggingTypeEnum.DOCUMENTSELECTION.tag, "onResume", gallazaMainViewModel.gallazaSettings.token)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter holds the activity; detaching it keeps the destroyed view from referencing it.
        documentTypeRecyclerView.adapter = null
        documentTypeRecyclerView.layoutManager = null
    }

    override fun onDestroy() {
        eventTracker?.log(GallazaLoggingTypeEnum.DOCUMENTSELECTION.tag, "onDestroy", gallazaMainViewModel.gallazaSettings.token)
        super.onDestroy()
    }

    /**
     * Holds an explicit fragment reference so the adapter callback reaches the private
     * selectDocumentType.
     */
    private class DocumentTypeClickListener(private val fragment: DocumentSelectionFragment) : DocumentTypeListener {
        override fun onDocumentTypeSelected(documentTypeClass: DocumentTypeClass, textView: GallaZaTextView, context: Context, itemView: View) {
            fragment.selectDocumentType(documentTypeClass)
        }
    }
}
