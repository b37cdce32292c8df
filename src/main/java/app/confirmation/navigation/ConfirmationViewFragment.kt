/*
 * Shows the confirmation screen that comes before identification starts: the chosen document's
 * image, a numbered step list, a highlighted description and an upload section. The fragment reads
 * the shared activity-scoped view model and asks its own fragment-scoped view model to load the
 * document selection. Its state LiveData then fills the image, titles and step list. The begin
 * button either opens the liveness ID-check flow or starts identification. The back button and the
 * system back press take the same path, which either sets flags on the shared view model or closes
 * through the host activity.
 */
package app.confirmation.navigation

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ScrollView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.camera.croppingmaps.GallazaMainViewModel
import app.confirmation.adapter.StepsAdapter
import app.confirmation.model.ConfirmationDocumentDataUIViewModel
import app.confirmation.model.StepTitle
import app.documentselection.viewmodel.DocumentSelectionViewModel
import app.logging.RemoteLogger
import app.navigation.NavigationEvent
import app.ui.backpress.BaseBackPressFragment
import com.gallaza.gallazaSdk.confirmation.domain.models.BackNavigationFromConfirmationViewEnum
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC
import com.gallaza.gallazaSdk.logging.utils.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.uicomponents.GallaZaButton
import com.gallaza.gallazaSdk.uicomponents.GallaZaTextView
import com.gallaza.idenfysdk.core.extensions.livedataextensions.Event
import com.gallazaSdk.R

/**
 * Lateinit view fields are bound in onViewCreated and used from onActivityCreated onward, so any
 * helper that touches them must not run earlier.
 */
class ConfirmationViewFragment : BaseBackPressFragment() {
    
    /**
     * Obtained from the activity, so the same instance and its flags are shared with the other
     * screens of the flow.
     */
    private lateinit var gallazaMainViewModel: GallazaMainViewModel
    /**
     * Scoped to this fragment, so its loaded state is rebuilt whenever the fragment is created
     * again.
     */
    private lateinit var confirmationViewModel: DocumentSelectionViewModel

    private lateinit var confirmationTitle: GallaZaTextView
    private lateinit var confirmationDescription: GallaZaTextView
    private lateinit var documentTypeImageView: ImageView
    private lateinit var confirmationStepTitle: GallaZaTextView
    private lateinit var beginIdentificationButton: GallaZaButton
    private lateinit var confirmationStepRecyclerViewAdapter: StepsAdapter
    private lateinit var documentStepRecyclerView: RecyclerView
    private lateinit var confirmationUploadLayout: ConstraintLayout
    private lateinit var confirmationScrollView: ScrollView
    private lateinit var confirmationScrollViewMask: ImageView
    private lateinit var backButtonV2: ImageView
    /**
     * Copied from the shared view model in onCreate; while it is null, every analytics call here
     * is skipped.
     */
    private var analyticsLogger: RemoteLogger? = null

    private fun updateTitle() {
        confirmationTitle.text = getString(R.string.gallaza_confirmation_view_information_title_v2)
    }

    private fun setDocumentTypeImage(imageResource: Int) {
        documentTypeImageView.setImageResource(imageResource)
    }

    /**
     * Returns early once identification has started, so the adapter is not replaced if the state
     * is delivered again. Nested scrolling is turned off and touches are consumed, so the list
     * does not scroll on its own and moves only with the outer ScrollView.
     */
    private fun setupStepList(confirmationStepList: List<StepTitle>) {
        if (gallazaMainViewModel.isIdentificationStarted()) {
            return
        }

        confirmationStepRecyclerViewAdapter = StepsAdapter(confirmationStepList)

        val linearLayoutManager = LinearLayoutManager(activity)

        documentStepRecyclerView.adapter = confirmationStepRecyclerViewAdapter
        documentStepRecyclerView.layoutManager = linearLayoutManager
        documentStepRecyclerView.isNestedScrollingEnabled = false
        documentStepRecyclerView.setOnTouchListener(StepTouchListener)
    }

    /**
     * Builds "part 1, count, part 3" with spaces between the parts. Only the count is coloured,
     * and it is not bold, because isBold is false. For a list of 3 steps, only "3" gets the
     * highlight colour. Like setupStepList, it does nothing after identification has started.
     */
    private fun setStepTitle(count: Int) {
        if (gallazaMainViewModel.isIdentificationStarted()) {
            return
        }

        val finalString = SpannableStringBuilder()

        finalString.append(resources.getString(R.string.gallaza_confirmation_view_document_steps_title_part_1_v2))
        finalString.append(" ").append(
            createHighlightedText(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.gallazaDocumentConfirmationViewDocumentStepTitleHighlightedTextColor
                    )
                ), count.toString(), false
            )
        )
        finalString.append(" ").append(resources.getString(R.string.gallaza_confirmation_view_document_steps_title_part_3_v2))
        confirmationStepTitle.text = finalString
    }

    /**
     * Unlike the step title, the middle part is the string resource from the state. It gets both
     * the highlight colour and bold, because the default isBold is true.
     */
    private fun setDescription(titleRes: Int){
        val finalString = SpannableStringBuilder()

        finalString.append(resources.getString(R.string.gallaza_confirmation_view_information_description_part_1_v2))
        finalString.append(" ").append(
            createHighlightedText(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.gallazaDocumentConfirmationViewDescriptionHighlightedTextColor
                    )
                ), resources.getString(titleRes)
            )
        )
        finalString.append(" ").append(resources.getString(R.string.gallaza_confirmation_view_information_description_part_3_v2))
        confirmationDescription.text = finalString
    }

    private fun setupClickListeners() {
        // Dereferences identificationUserDetails with !!, so a press before those details are set
        // throws instead of navigating.
        beginIdentificationButton.setOnClickListener {
            analyticsLogger?.log(
                GallazaLoggingTypeEnum.CONFIRMATION.tag,
                "beginIdentificationPressed",
                gallazaMainViewModel.gallazaSettings.token
            )
            if (gallazaMainViewModel.identificationUserDetails!!.isUseZoomIdCheck()) {
                gallazaMainViewModel.navigationEvent.value =
                    Event(
                        NavigationEvent.NavigateToLivenessIdCheckFlow(
                            ZoomIdCheckInitializationParentVC.ConfirmationView
                        )
                    )
            } else {
                gallazaMainViewModel.startIdentification()
            }
        }

        backButtonV2.setOnClickListener {
            triggerBackNavigation()
        }
    }

    /**
     * Does nothing unless both partnerInfo and documentType are set, so in that case the upload
     * layout keeps its layout default and no state is loaded. The device locale is passed along so
     * the loaded resources match the current language.
     */
    private fun updateUploadVisibility() {
        val partnerInfo = gallazaMainViewModel.partnerInfo
        val documentTypeConfig = gallazaMainViewModel.documentType

        if (partnerInfo != null && documentTypeConfig != null) {
            val locale = requireActivity().resources.configuration.locale

            confirmationViewModel.loadDocumentSelection(documentTypeConfig, partnerInfo, locale)

            if (gallazaMainViewModel.partnerInfo!!.canUpload) {
                confirmationUploadLayout.visibility = View.VISIBLE
            } else {
                confirmationUploadLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Registered after updateUploadVisibility has requested the load. LiveData gives a newly
     * active observer its latest value, so a state set before this point is still shown. Null
     * states are ignored.
     */
    private fun observeConfirmationState() {
        confirmationViewModel.stateLiveData.observe(viewLifecycleOwner, object : Observer<ConfirmationDocumentDataUIViewModel?>{
            override fun onChanged(state: ConfirmationDocumentDataUIViewModel?) {
                if (state != null) {
                    setDocumentTypeImage(state.documentImageRes)
                    setStepTitle(state.stepListRes.size)
                    setDescription(state.stepTitleRes)
                    setupStepList(state.stepListRes)
                }
            }
        })
    }

    /**
     * The spans cover the whole string with SPAN_EXCLUSIVE_EXCLUSIVE, so text appended next to it
     * in the builder does not take on the colour or bold.
     */
    private fun createHighlightedText(
        foregroundColorSpan: ForegroundColorSpan,
        text: String,
        isBold: Boolean = true
    ): SpannableString {
        val finalSpannableString = SpannableString(text)
        finalSpannableString.setSpan(
            foregroundColorSpan,
            0,
            finalSpannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        if (isBold) {
            finalSpannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                finalSpannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return finalSpannableString
    }

    /**
     * canScrollVertically(1) is false once the view cannot move further down, so the mask hides at
     * the bottom and shows again when more content is below. It reacts only to scroll changes, so
     * the mask keeps its layout visibility until the first scroll.
     */
    private val scrollChangedListener = object : ViewTreeObserver.OnScrollChangedListener {
        override fun onScrollChanged() {
            if (!confirmationScrollView.canScrollVertically(1)) {
                confirmationScrollViewMask.visibility = View.GONE
            } else {
                confirmationScrollViewMask.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Called from onActivityCreated and paired with the removal in onDestroyView. Without that
     * removal, the observer would keep a listener bound to a destroyed view.
     */
    private fun registerScrollListener() {
        confirmationScrollView.viewTreeObserver.addOnScrollChangedListener(
            scrollChangedListener
        )
    }

    private fun handleBackNavigation() {
        // Uses the shared view model's logger directly rather than the field copied in onCreate.
        gallazaMainViewModel.remoteLogger?.log(
            GallazaLoggingTypeEnum.CONFIRMATION.tag,
            "onBackPressed",
            gallazaMainViewModel.gallazaSettings.token
        )

        // The selections are reopened through flags on the shared view model (the country screen as
        // after a country skip that cannot apply). CloseSDK expects the host to be
        // GallazaMainActivity, and the cast throws if it is not.
        when (gallazaMainViewModel.backNavigationFromConfirmationView.get()) {
            // Any value not listed, including a null from get(), falls into else and changes
            // nothing.
            BackNavigationFromConfirmationViewEnum.NavigateToCountrySelection -> gallazaMainViewModel.isCountrySkipped = true
            BackNavigationFromConfirmationViewEnum.NavigateToDocumentSelection -> gallazaMainViewModel.backNavigation = true
            BackNavigationFromConfirmationViewEnum.CloseSDK -> {
                (activity as GallazaMainActivity).handleBackFromConfirmationView()
            }
            else -> Unit
        }
    }

    /**
     * Created enabled, so every system back press is handled here while the base class keeps it
     * registered.
     */
    private val backPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            @SuppressLint("LongLogTag")
            override fun handleOnBackPressed() {
                triggerBackNavigation()
            }
        }

    private fun triggerBackNavigation() {
        handleBackNavigation()
    }

    /**
     * The base fragment gets this callback here, so the system back press and the back button
     * share handleBackNavigation.
     */
    override fun getBackPressCallback(): OnBackPressedCallback {
        return backPressedCallback
    }

    /**
     * The activity must already be attached, because activity!! throws otherwise.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gallazaMainViewModel = ViewModelProviders.of(activity!!)
            .get(GallazaMainViewModel::class.java)
        confirmationViewModel = ViewModelProviders.of(this)
            .get(DocumentSelectionViewModel::class.java)

        analyticsLogger = gallazaMainViewModel.remoteLogger
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gallaza_fragment_confirmation_view_v2, container, false)
    }

    /**
     * Only binds views and sets the static title. The content that depends on state is filled once
     * onActivityCreated starts the load and the observer.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        confirmationTitle = view.findViewById(R.id.gallaza_textview_common_information_title)
        confirmationDescription = view.findViewById(R.id.gallaza_textview_common_information_description)
        documentTypeImageView = view.findViewById(R.id.gallaza_imageview_confirmation_view_selected_document_type_image)
        confirmationStepTitle = view.findViewById(R.id.gallaza_textview_confirmation_view_selected_document_type_steps)
        val uploadTitle: GallaZaTextView = view.findViewById(R.id.gallaza_textview_confirmation_view_upload_title)
        beginIdentificationButton = view.findViewById(R.id.gallaza_button_confirmation_view_begin_identification)
        documentStepRecyclerView = view.findViewById(R.id.gallaza_recyclerview_confirmation_view_selected_document_type_steps)
        confirmationUploadLayout = view.findViewById(R.id.gallaza_constraintlayout_confirmation_view_upload)
        confirmationScrollView = view.findViewById(R.id.gallaza_scrollview_confirmation_view)
        confirmationScrollViewMask = view.findViewById(R.id.gallaza_imageview_confirmation_view_mask)
        backButtonV2 = view.findViewById(R.id.gallaza_imageview_common_back_button)

        updateTitle()
    }

    /**
     * The load is requested before the observer is added, so the first state arrives through the
     * value LiveData keeps for new observers.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        updateUploadVisibility()
        setupClickListeners()
        registerScrollListener()
        observeConfirmationState()
    }

    override fun onResume() {
        super.onResume()
        // Logged on each resume, including returns from later screens, not just the first display.
        analyticsLogger?.log(
            GallazaLoggingTypeEnum.CONFIRMATION.tag,
            "onResume",
            gallazaMainViewModel.gallazaSettings.token
        )
    }

    /**
     * Logs on fragment destruction, which may happen well after onDestroyView.
     */
    override fun onDestroy() {
        super.onDestroy()
        analyticsLogger?.log(
            GallazaLoggingTypeEnum.CONFIRMATION.tag,
            "onDestroy",
            gallazaMainViewModel.gallazaSettings.token
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        confirmationScrollView.viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
    }

    // Consumes all touch events on the step list.
    private object StepTouchListener : View.OnTouchListener {
        /**
         * Returning true marks each touch as handled, so the RecyclerView and its items never
         * react to taps or drags.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean = true
    }
}
