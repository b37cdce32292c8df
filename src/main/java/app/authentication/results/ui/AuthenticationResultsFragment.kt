/*
 * Shows the outcome of an identification check, from upload progress through to the final verdict.
 * It first reads settings from the activity-scoped main view model and picks a layout. It then
 * watches three streams: authentication results from reviewViewModel, errors from mainViewModel,
 * and the upload state. Each stream updates the per-step spinners, the step icons, the subtitle
 * and the result texts. A FINISHED result is stored, the next screen is launched, and the
 * identification status is sent to an approved, denied, suspected, reviewing or server-error
 * handler; each handler either shows a result view or posts the result to mainViewModel. The
 * processingFinished flag is set by finished results and by errors, and once set it stops the
 * upload-progress display. Call order matters: mainViewModel is assigned in onCreate, the settings
 * in onCreateView, and observation starts in onActivityCreated.
 */
package app.authentication.results.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.gallaza.gallazaSdk.CoreSdkInitialization.FontEnum
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaIdentificationResultsSettings
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaIdentificationResultsUISettings
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaIdentificationStatus
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaResultsSubtitleUISettings
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaUISettings
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.ErrorMessage
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.core.domain.models.GallazaProcessingStatus
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.identificationresults.presentation.state.IdentificationResultsUploadedPhotosState
import com.gallaza.gallazaSdk.identificationresults.presentation.state.ResultsState
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC
import com.gallaza.idenfysdk.core.domain.networkrepo.ErrorsHelper
import com.gallaza.idenfysdk.core.logging.LoggingHelper
import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep
import com.gallaza.idenfysdk.core.models.documentTypeData.Step
import com.gallaza.idenfysdk.core.networking.Status
import com.gallazaSdk.R
import app.camera.croppingmaps.GallazaMainViewModel
import app.network.api.Resource
import app.results.steps.DefaultResultsStep
import app.results.steps.ResultsAvailableStep
import app.results.viewmodel.IdentificationResultsViewModel
import app.mapping.locale.ErrorMessageProvider
import app.identification.mapping.ProcessingStatusParser
import app.identification.model.IdentificationUserDetails
import app.sdk.internal.verification.results.ui.authentication.AuthenticationResultsHost
import java.util.Locale
import java.util.Objects

/**
 * mainViewModel, reviewViewModel and releaseBinding come from ManualReviewFragment; mainViewModel
 * is assigned in onCreate here, so every method that reads it must run after onCreate.
 */
class AuthenticationResultsFragment : ManualReviewFragment() {
    /**
     * Holds the manual-review dialog so that onDestroyView can dismiss it; it stays null until
     * showManualReviewDialog builds one.
     */
    private var dialog: AlertDialog? = null
    /**
     * The four lateinit settings are assigned only by initSettings at the start of onCreateView;
     * reading one earlier throws UninitializedPropertyAccessException, and both observers read
     * them.
     */
    private lateinit var uiSettings: GallazaUISettings
    private lateinit var sdkSettings: GallazaSettings
    private lateinit var resultsSettings: GallazaIdentificationResultsSettings
    /**
     * Set to true by a FINISHED result or by any non-null error, and never reset here; once it is
     * true, the upload-state observer only hides the additional-info text.
     */
    private var processingFinished = false

    // views
    private var backProgressPlaceholder: ImageView? = null
    /**
     * Each view field is nullable because findViewById returns null when the inflated layout lacks
     * that id, which an app-supplied layout may do; every use goes through ?., so a missing view
     * is skipped.
     */
    private var frontProgressPlaceholder: ImageView? = null
    private var faceProgressPlaceholder: ImageView? = null
    private var backProgressBar: ProgressBar? = null
    private var faceProgressBar: ProgressBar? = null
    private var frontProgressBar: ProgressBar? = null
    private var loadingSpinner: ImageView? = null
    private var resultsImage: AppCompatImageView? = null
    private var titleText: TextView? = null
    private var descriptionText: TextView? = null
    private var additionalInfoText: TextView? = null
    private var horizontalProgressBar: ProgressBar? = null
    private var additionalInfoProgressBar: ProgressBar? = null
    private var frontDocumentText: TextView? = null
    private var backPhotoText: TextView? = null
    private var facePhotoText: TextView? = null
    private var subtitleText: TextView? = null
    private var closeButton: Button? = null
    /**
     * Set in onAttach only when the context implements AuthenticationResultsHost, and cleared
     * again in onStop and onDetach.
     */
    private var host: AuthenticationResultsHost? = null
    /**
     * Set in onAttach only when the context implements ResultsCallback; it is used just to report
     * a retry, and a null value means the retry goes unreported.
     */
    private var callback: ResultsCallback? = null
    private lateinit var resultsUiSettings: GallazaIdentificationResultsUISettings
    /**
     * The result pipeline: LOADING updates the subtitle and spins the step bars; a non-success
     * status or missing data is ignored; a success is parsed by processing status, so FINISHED
     * triggers the final handling and PROCESSING or ACTIVE only updates step icons.
     */
    private var resultObserver: Observer<Resource<AuthenticationResultResponseInternal>?> = object : Observer<Resource<AuthenticationResultResponseInternal>?> {
        override fun onChanged(
            authenticationResultResponseInternalResource: Resource<AuthenticationResultResponseInternal>?) {
            if (authenticationResultResponseInternalResource == null) return
            val status = authenticationResultResponseInternalResource.status
            if (status === Status.LOADING) {
                updateSubtitle(status, resultsUiSettings.gallazaResultsSubtitleUISettings)
                showLoadingSpinners()
                return
            }
            val data = authenticationResultResponseInternalResource.data
            // An ERROR status, or a SUCCESS status without data, leaves the view unchanged; the
            // ERROR subtitle is set only from the result handlers further down.
            if (status !== Status.SUCCESS || data == null) {
                return
            }
            val processingStatus = ProcessingStatusParser.parse(data.processingStatus)
            when (processingStatus) {
                // Order: the result is stored and the next screen is launched before the status
                // handler draws the verdict into this view.
                GallazaProcessingStatus.FINISHED -> {
                    onProcessingFinished(data, GallazaProcessingStatus.FINISHED)
                    handleIdentificationStatus(data,
                        sdkSettings.gallazaIdentificationResultsSettings,
                        uiSettings.gallazaIdentificationResultsUISettings.gallazaResultsSubtitleUISettings)
                }
                // While the server is still working, only steps whose retake verdict is already
                // known get their icon, as gated by the session config.
                GallazaProcessingStatus.PROCESSING, GallazaProcessingStatus.ACTIVE -> {
                    updateRetakeStepIcons(data)
                }
                else -> return
            }
        }
    }
    /**
     * Any non-null error ends processing, which freezes the upload-progress display; the error
     * view appears only when it is enabled, with a message looked up from the error's identifier.
     */
    private var errorObserver: Observer<GallazaError?> = object : Observer<GallazaError?> {
        override fun onChanged(error: GallazaError?) {
            if (error == null) {
                return
            }
            processingFinished = true
            if (resultsSettings.isErrorResultsViewVisible) {
                showErrorMessage(ErrorsHelper.getErrorMessageFromIdentifier(
                    requireActivity(),
                    error.gallazaErrorResponse.identifier))
            }
        }
    }
    /**
     * Nothing here fills this map; it is only cleared by releaseBinding.
     */
    private var cachedViews: HashMap<*, *>? = null

    /**
     * Positive-button handler of the manual-review dialog; it keeps the fragment and the result
     * under review so that the click can publish that result.
     */
    private class ReviewDialogClickListener(private val fragment: AuthenticationResultsFragment,
                                            private val internal: AuthenticationResultResponseInternal,
    ) : DialogInterface.OnClickListener {
        /**
         * Spinners are hidden before the result is set as reviewResult, and then the dialog
         * closes.
         */
        override fun onClick(di: DialogInterface, i: Int) {
            fragment.hideSpinners()
            fragment.mainViewModel.reviewResult.setValue(internal)
            di.dismiss()
        }
    }

    /**
     * Every value is taken from mainViewModel.gallazaSettings, so this must run after onCreate has
     * assigned mainViewModel.
     */
    private fun initSettings() {
        uiSettings = mainViewModel.gallazaSettings.gallazaUISettings
        sdkSettings = mainViewModel.gallazaSettings
        resultsSettings = mainViewModel.gallazaSettings.gallazaIdentificationResultsSettings
        resultsUiSettings = mainViewModel.gallazaSettings.gallazaUISettings.gallazaIdentificationResultsUISettings
    }

    /**
     * References are captured before super.onAttach; a context that implements neither interface
     * leaves both fields null.
     */
    override fun onAttach(context: Context) {
        if (context is AuthenticationResultsHost) {
            host = context
        }
        if (context is ResultsCallback) {
            callback = context
        }
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so vector drawables referenced from resources, such as the
        // step-state icons, can be loaded by the compat views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)
        // Scoping the model to the activity shares it with every fragment of the same activity,
        // which is how results, errors and navigation reach the other screens.
        mainViewModel = ViewModelProviders.of(requireActivity()).get<GallazaMainViewModel>(GallazaMainViewModel::class.java)
    }

    /**
     * There are three layout families: all types, passport and custom. Each first looks up a
     * layout by name in the app package; getIdentifier returns 0 when none exists, and the SDK
     * layout is then used instead. For example, steps FACE and FRONT without BACK select the
     * passport family.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initSettings()
        val v: View
        // A layout with the looked-up name in the app's package replaces the SDK's default layout
        if (!sdkSettings.isCustomIdentificationLayout) {
            // With no document type known yet, the all-types family is used without checking the
            // steps.
            if (mainViewModel.documentTypeClass == null) {
                val legacyAllTypesResultsId = resources.getIdentifier("authentication_resut_with_steps_id",
                    "layout",
                    requireContext().packageName)
                v = if (legacyAllTypesResultsId == 0) {
                    inflater.inflate(R.layout.gallaza_identification_resuts_with_steps_for_all_types_fragment_layout,
                        container,
                        false)
                } else {
                    inflater.inflate(legacyAllTypesResultsId, container, false)
                }
            } else {
                // The !! relies on the null check just above; the all-types family needs face,
                // front and back steps all present.
                v = if (hasRequiredSteps(mainViewModel.documentTypeClass!!.originalStepList)) {
                    val legacyAllTypesResultsId = resources.getIdentifier("authentication_resut_with_steps_id",
                        "layout",
                        requireContext().packageName)
                    if (legacyAllTypesResultsId == 0) {
                        inflater.inflate(R.layout.gallaza_identification_resuts_with_steps_for_all_types_fragment_layout,
                            container,
                            false)
                    } else {
                        inflater.inflate(legacyAllTypesResultsId, container, false)
                    }
                } else {
                    // Any document type missing one of the three steps falls into the passport
                    // family.
                    val legacyPassportResultsId = resources.getIdentifier(
                        "authentication_resut_with_steps_passport",
                        "layout",
                        requireContext().packageName)
                    if (legacyPassportResultsId == 0) {
                        inflater.inflate(R.layout.gallaza_identification_results_with_steps_for_passport_fragment_layout,
                            container,
                            false)
                    } else {
                        inflater.inflate(legacyPassportResultsId, container, false)
                    }
                }
            }
        } else {
            // The custom family is the only one that binds subtitleText, so with the other layouts
            // updateSubtitle changes nothing on screen.
            val legacyCustomResultsId = resources.getIdentifier("fragment_identification_results_custom_view",
                "layout",
                requireContext().packageName)
            v = if (legacyCustomResultsId == 0) {
                inflater.inflate(R.layout.gallaza_identification_results_custom_fragment_layout, container, false)
            } else {
                inflater.inflate(legacyCustomResultsId, container, false)
            }
            subtitleText = v.findViewById<TextView?>(R.id.gallaza_identification_results_subtitle)
        }
        // Views are bound for whichever layout was inflated; ids absent from it stay null.
        bindViews(v)
        return v
    }

    private fun bindViews(v: View) {
        backProgressPlaceholder = v.findViewById<ImageView?>(R.id.back_pr_bar_place_holder)
        horizontalProgressBar = v.findViewById<ProgressBar?>(R.id.horizontal_progress_bar)
        additionalInfoProgressBar = v.findViewById<ProgressBar?>(R.id.gallaza_progress_bar_additional_information_progress)
        loadingSpinner = v.findViewById<ImageView?>(R.id.custom_loading_spinner)
        resultsImage = v.findViewById<AppCompatImageView?>(R.id.custom_results_image_view)
        backPhotoText = v.findViewById<TextView?>(R.id.back_photo_text_view)
        frontDocumentText = v.findViewById<TextView?>(R.id.front_document_text_view)
        facePhotoText = v.findViewById<TextView?>(R.id.face_photo_text_view)
        frontProgressPlaceholder = v.findViewById<ImageView?>(R.id.front_pr_bar_place_holder)
        faceProgressPlaceholder = v.findViewById<ImageView?>(R.id.face_pr_bar_place_holder)
        titleText = v.findViewById<TextView?>(R.id.titleTextView)
        descriptionText = v.findViewById<TextView?>(R.id.descriptionTextView)
        additionalInfoText =
            v.findViewById<TextView?>(R.id.gallaza_tv_identification_results_additional_information_description)
        backProgressBar = v.findViewById<ProgressBar?>(R.id.progressBarBack)
        faceProgressBar = v.findViewById<ProgressBar?>(R.id.progressBarFace)
        frontProgressBar = v.findViewById<ProgressBar?>(R.id.progressBarFront)
        closeButton = v.findViewById<Button?>(R.id.btnClose)
        // The close button starts hidden, and only showErrorState makes it visible.
        if (closeButton != null) {
            closeButton!!.visibility = View.INVISIBLE
        }
    }

    /**
     * By this point the views are bound and the settings are set; observers use
     * viewLifecycleOwner, so they stop when the view is destroyed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        applyLocalizedTexts()
        observeResults()
        observeErrors()
        observeUploadState()
        // Stretches the additional-info bar to four times its height.
        additionalInfoProgressBar?.scaleY = 4f
        descriptionText?.typeface = sdkSettings.getGallazaFont(FontEnum.DEFAULT_BOLD)
        // The title uses getGallazaBold, while the other texts use getGallazaFont with the same
        // enum value.
        titleText?.typeface = sdkSettings.getGallazaBold(FontEnum.DEFAULT_BOLD)
        backPhotoText?.typeface = sdkSettings.getGallazaFont(FontEnum.DEFAULT_BOLD)
        frontDocumentText?.typeface = sdkSettings.getGallazaFont(FontEnum.DEFAULT_BOLD)
        facePhotoText?.typeface = sdkSettings.getGallazaFont(FontEnum.DEFAULT_BOLD)
    }

    private fun observeResults() {
        reviewViewModel.getAuthenticationResult().observe(viewLifecycleOwner, resultObserver)
    }

    /**
     * When the additional uploading info is turned off, the bar is hidden and no observer is
     * registered at all, so UploadsFinished is never seen and scheduleRefresh never runs from
     * here.
     */
    private fun observeUploadState() {
        val uiSettings = mainViewModel.gallazaSettings.gallazaUISettings
        if (!uiSettings.gallazaIdentificationResultsUISettings.isAdditionalUploadingInformationVisible) {
            additionalInfoProgressBar?.visibility = View.GONE
            return
        }
        reviewViewModel.getMediatorState().observe(viewLifecycleOwner, object : Observer<ResultsState<IdentificationResultsViewModel>?> {
            override fun onChanged(state: ResultsState<IdentificationResultsViewModel>?) {
                if (state == null) return
                // After a finished result or an error, upload updates no longer touch the progress
                // display.
                if (processingFinished) {
                    additionalInfoText?.visibility = View.INVISIBLE
                    return
                }
                // The loop walks the upload-state map in key order. An Uploaded entry only makes
                // the text visible, while the first Progress entry sets the text from its string
                // id and ends the loop. For example, Uploaded, Progress(a), Progress(b) gives the
                // text for a.
                if (state is ResultsState.InProgress) {
                    var show = false
                    for (key in state.data.uploadedPhotosStatesDictionary.keys) {
                        val phase = state.data.uploadedPhotosStatesDictionary[key]
                        if (phase is IdentificationResultsUploadedPhotosState.Uploaded) {
                            showAdditionalInfo()
                        } else if (phase is IdentificationResultsUploadedPhotosState.Progress) {
                            showStatusText(phase.value)
                            show = true
                        }
                        if (show) break
                    }
                    // The progress bar is updated on every InProgress state, whether or not a
                    // Progress entry was found.
                    updateProgress(state.data)
                    return
                }
                // Once the uploads finish, results are refreshed after a short delay instead of
                // being shown from the upload state.
                if (state is ResultsState.UploadsFinished) {
                    scheduleRefresh()
                    return
                }
                if (state is ResultsState.Reset) {
                    additionalInfoText?.visibility = View.INVISIBLE
                    additionalInfoProgressBar?.visibility = View.INVISIBLE
                }
            }
        })
    }

    /**
     * progressOfSuccess is shown against the bar's max, which is 100 unless the layout sets
     * another value.
     */
    private fun updateProgress(viewModel: IdentificationResultsViewModel) {
        additionalInfoProgressBar?.progress = viewModel.progressOfSuccess
        additionalInfoText?.visibility = View.VISIBLE
        additionalInfoProgressBar?.visibility = View.VISIBLE
    }

    /**
     * A Handler built without a looper binds to the calling thread's looper, here the main thread
     * where LiveData observers run. After 300 ms, RefreshTask runs RefreshRunnable, which calls
     * mainViewModel.refreshResults.
     */
    private fun scheduleRefresh() {
        val handler = Handler()
        handler.postDelayed(RefreshTask(this), 300)
    }

    /**
     * statusTextId must be a string resource id; getString throws Resources.NotFoundException for
     * any other value.
     */
    private fun showStatusText(statusTextId: Int) {
        additionalInfoText?.visibility = View.VISIBLE
        additionalInfoText?.alpha = 1f
        additionalInfoText?.text = resources.getString(statusTextId)
    }

    private fun showAdditionalInfo() {
        additionalInfoText?.visibility = View.VISIBLE
        additionalInfoText?.alpha = 1f
    }

    /**
     * Alpha is set along with visibility so a later VISIBLE call must also restore alpha, as
     * showAdditionalInfo and showStatusText do.
     */
    private fun hideAdditionalInfo() {
        additionalInfoText?.visibility = View.INVISIBLE
        additionalInfoText?.alpha = 0f
    }

    /**
     * For front, back and face in turn, true selects the success icon, while false or null selects
     * the error icon; a visible progress bar is hidden either way, and unlike
     * updateRetakeStepIcons no session config is checked.
     */
    private fun applyRetakeStepStates(internal: AuthenticationResultResponseInternal) {
        val steps = internal.retakeSteps
        if (steps.front == true) {
            if (frontProgressBar?.visibility == View.VISIBLE) frontProgressBar?.visibility = View.INVISIBLE
            frontProgressPlaceholder?.setImageResource(R.drawable.gallaza_ic_identification_results_success_spinner_state)
        } else {
            if (frontProgressBar?.visibility == View.VISIBLE) frontProgressBar?.visibility = View.INVISIBLE
            frontProgressPlaceholder?.setImageResource(R.drawable.gallaza_ic_identification_results_error_spinner_state)
        }
        if (internal.retakeSteps.back == true) {
            if (backProgressBar?.visibility == View.VISIBLE) backProgressBar?.visibility = View.INVISIBLE
            backProgressPlaceholder?.setImageResource(R.drawable.gallaza_ic_identification_results_success_spinner_state)
        } else {
            if (backProgressBar?.visibility == View.VISIBLE) backProgressBar?.visibility = View.INVISIBLE
            backProgressPlaceholder?.setImageResource(R.drawable.gallaza_ic_identification_results_error_spinner_state)
        }
        if (internal.retakeSteps.face == true) {
            if (faceProgressBar?.visibility == View.VISIBLE) faceProgressBar?.visibility = View.INVISIBLE
            faceProgressPlaceholder?.setImageResource(R.drawable.gallaza_ic_identification_results_success_spinner_state)
        } else {
            if (faceProgressBar?.visibility == View.VISIBLE) faceProgressBar?.visibility = View.INVISIBLE
            faceProgressPlaceholder?.setImageResource(R.drawable.gallaza_ic_identification_results_error_spinner_state)
        }
    }

    /**
     * Only FINISHED marks processing done, stores the result and moves navigation to the next
     * screen; any other status changes nothing.
     */
    private fun onProcessingFinished(internal: AuthenticationResultResponseInternal, processingStatus: GallazaProcessingStatus?) {
        if (processingStatus == GallazaProcessingStatus.FINISHED) {
            processingFinished = true
            mainViewModel.resultStore.store(internal)
            mainViewModel.navigation.screenController.launchNextScreen()
        }
    }

    /**
     * The response status string is compared with each enum's status value; null or any unmatched
     * value, for example an empty string, goes to handleServerError.
     */
    private fun handleIdentificationStatus(internal: AuthenticationResultResponseInternal,
                                           resultsSettings: GallazaIdentificationResultsSettings,
                                           resultsTextSettings: GallazaResultsSubtitleUISettings) {
        val identificationStatus: String? = internal.identificationStatus
        if (identificationStatus == GallazaIdentificationStatus.APPROVED.status) {
            handleApprovedResult(resultsTextSettings, internal)
        } else if (identificationStatus == GallazaIdentificationStatus.DENIED.status) {
            handleDeniedResult(resultsTextSettings, internal)
        } else if (identificationStatus == GallazaIdentificationStatus.SUSPECTED.status) {
            handleSuspectedResult(resultsTextSettings, internal)
        } else if (identificationStatus == GallazaIdentificationStatus.REVIEWING.status) {
            handleReviewingResult(resultsTextSettings, internal)
        } else {
            handleServerError(resultsTextSettings, internal)
        }
    }

    /**
     * Returns without a dialog when the fragment has no activity. The dialog cannot be cancelled,
     * so the positive button is the only way to publish the reviewed result.
     */
    private fun showManualReviewDialog(internal: AuthenticationResultResponseInternal) {
        val activity = getActivity() ?: return
        val builder = AlertDialog.Builder(activity, R.style.GallazaStyleAlertDialog)
        builder.setTitle(activity.resources.getString(R.string.gallaza_alert_title_manual_reviewing_information))
        builder.setMessage(activity.resources.getString(R.string.gallaza_alert_message_manual_reviewing_information))
        builder.setPositiveButton(activity.resources.getString(R.string.gallaza_alert_positive_button_manual_reviewing_information),
            ReviewDialogClickListener(this@AuthenticationResultsFragment, internal))
        dialog = builder.create()
        dialog?.show()
        dialog?.setCancelable(false)
        // getButton returns a button only once the dialog is shown, which is why the colour is set
        // after show.
        dialog?.getButton(DialogInterface.BUTTON_POSITIVE)
            ?.setTextColor(resources.getColor(R.color.gallazaColorAccent))
    }

    private fun observeErrors() {
        mainViewModel.errors.observe(viewLifecycleOwner, errorObserver)
    }

    // True only when the steps contain a face, a front and a back step
    private fun hasRequiredSteps(allSteps: List<CombinedStep>): Boolean {
        // Names are compared with each Step's toString; for example, steps FRONT and BACK without
        // FACE give false.
        return allSteps.any { it.name == Step.FACE.toString() }
            && allSteps.any { it.name == Step.FRONT.toString() }
            && allSteps.any { it.name == Step.BACK.toString() }
    }

    /**
     * For each of front, face and back, a null verdict is skipped. A false verdict sets the error
     * icon only if the session config asks for error spinners, and a true verdict sets the success
     * icon only if it asks for success spinners; a null session config changes nothing.
     */
    private fun updateRetakeStepIcons(data: AuthenticationResultResponseInternal) {
        val retryObject = data.retakeSteps
        if (retryObject.front != null) {
            val sessionConfig: IdentificationUserDetails? = reviewViewModel.getSessionConfig()
            if (retryObject.front == false && sessionConfig != null && sessionConfig.isShowErrorSpinner) {
                frontProgressBar?.visibility = View.INVISIBLE
                frontProgressPlaceholder?.setImageResource(R.drawable.gallaza_ic_identification_results_error_spinner_state)
            }
        }
        if (retryObject.front != null) {
            val sessionConfig: IdentificationUserDetails? = reviewViewModel.getSessionConfig()
            if (retryObject.front == true && sessionConfig != null && sessionConfig.isShowSuccessSpinner) {
                frontProgressBar?.visibility = View.INVISIBLE
                frontProgressPlaceholder?.setImageResource(R.drawable.gallaza_ic_identification_results_success_spinner_state)
            }
        }
        if (retryObject.face != null) {
            val sessionConfig: IdentificationUserDetails? = reviewViewModel.getSessionConfig()
            if (retryObject.face == false && sessionConfig != null && sessionConfig.isShowErrorSpinner) {
                faceProgressBar?.visibility = View.INVISIBLE
                faceProgressPlaceholder?.setImageResource(R.drawable.gallaza_ic_identification_results_error_spinner_state)
            }
        }
        if (retryObject.face != null) {
            val sessionConfig: IdentificationUserDetails? = reviewViewModel.getSessionConfig()
            if (retryObject.face == true && sessionConfig != null && sessionConfig.isShowSuccessSpinner) {
                faceProgressBar?.visibility = View.INVISIBLE
                faceProgressPlaceholder?.setImageResource(R.drawable.gallaza_ic_identification_results_success_spinner_state)
            }
        }
        if (retryObject.back != null) {
            val sessionConfig: IdentificationUserDetails? = reviewViewModel.getSessionConfig()
            if (retryObject.back == false && sessionConfig != null && sessionConfig.isShowErrorSpinner) {
                backProgressBar?.visibility = View.INVISIBLE
                backProgressPlaceholder?.setImageResource(R.drawable.gallaza_ic_identification_results_error_spinner_state)
            }
        }
        if (retryObject.back != null) {
            val sessionConfig: IdentificationUserDetails? = reviewViewModel.getSessionConfig()
            if (retryObject.back == true && sessionConfig != null && sessionConfig.isShowSuccessSpinner) {
                backProgressBar?.visibility = View.INVISIBLE
                backProgressPlaceholder?.setImageResource(R.drawable.gallaza_ic_identification_results_success_spinner_state)
            }
        }
    }

    /**
     * Each status picks its text and its visibility flag from the settings; any other status,
     * including null, returns with nothing changed.
     */
    private fun updateSubtitle(status: Status?, resultsTextSettings: GallazaResultsSubtitleUISettings) {
        val shouldDisplay: Boolean
        when (status) {
            Status.LOADING -> {
                subtitleText?.text = resultsTextSettings.loadingSubtitle
                shouldDisplay = resultsTextSettings.isVisibleOnLoading
            }

            Status.SUCCESS -> {
                subtitleText?.text = resultsTextSettings.successSubtitle
                shouldDisplay = resultsTextSettings.isVisibleOnSuccess
            }

            Status.ERROR -> {
                subtitleText?.text = resultsTextSettings.errorSubtitle
                shouldDisplay = resultsTextSettings.isVisibleOnError
            }

            else -> return
        }
        // When the subtitle is not to be shown, GONE takes priority over INVISIBLE, and with
        // neither flag set the current visibility is kept.
        if (shouldDisplay) {
            subtitleText?.visibility = View.VISIBLE
        } else if (resultsTextSettings.visibilitySetAsGone) {
            subtitleText?.visibility = View.GONE
        } else if (resultsTextSettings.visibilitySetAsInvisible) {
            subtitleText?.visibility = View.INVISIBLE
        }
    }

    private fun applyLocalizedTexts() {
        when (val formattedStep = reviewViewModel.getLocalizedDocumentType(requireActivity().resources.configuration.locale)) {
            is ResultsAvailableStep -> {
                formattedStep.data
            }

            is DefaultResultsStep -> {
                formattedStep.data
            }
        }
    }

    /**
     * Glide loads the custom spinner only when both the view and the setting exist. requireNonNull
     * on a missing activity throws inside the try, and that exception is caught, so the step bars
     * below are still shown.
     */
    private fun showLoadingSpinners() {
        if (loadingSpinner != null && sdkSettings.customResultsViewSpinner != null) try {
            Glide.with(Objects.requireNonNull<FragmentActivity?>(getActivity()))
                .load(sdkSettings.customResultsViewSpinner)
                .into(loadingSpinner!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        backProgressBar?.visibility = View.VISIBLE
        frontProgressBar?.visibility = View.VISIBLE
        faceProgressBar?.visibility = View.VISIBLE
    }

    /**
     * The loading state is reset first; the result is posted in both branches, since
     * showSuccessState also posts it.
     */
    private fun handleApprovedResult(resultsTextSettings: GallazaResultsSubtitleUISettings,
                                     internal: AuthenticationResultResponseInternal,
    ) {
        resetLoadingState(internal)
        if (resultsSettings.isSuccessResultsViewVisible) {
            updateSubtitle(Status.SUCCESS, resultsTextSettings)
            showSuccessState(internal)
        } else {
            mainViewModel.postAuthenticationResult(internal)
        }
    }

    /**
     * With retry views off, the result is posted at once. Otherwise, when the error view is hidden
     * and no attempts remain, the message is replaced by the too-many-attempts one and posted; a
     * present errorMessage is shown with a proceed button; a null message leaves only the reset.
     */
    private fun handleDeniedResult(resultsTextSettings: GallazaResultsSubtitleUISettings,
                                   internal: AuthenticationResultResponseInternal,
    ) {
        resetLoadingState(internal)
        if (resultsSettings.isRetryErrorResultsViewVisible) {
            if (!resultsSettings.isErrorResultsViewVisible && !reviewViewModel.hasAttemptsLeft(internal)) {
                internal.errorMessage = ErrorMessageProvider.getTooManyAttemptsMessage()
                mainViewModel.postAuthenticationResult(internal)
                return
            }
            if (internal.errorMessage != null) {
                updateSubtitle(Status.ERROR, resultsTextSettings)
                showLocalizedError(internal.errorMessage, internal)
            }
        } else {
            mainViewModel.postAuthenticationResult(internal)
        }
    }

    /**
     * The loading state is not reset here; the error view is optional, and the result is always
     * posted.
     */
    private fun handleSuspectedResult(resultsTextSettings: GallazaResultsSubtitleUISettings,
                                      internal: AuthenticationResultResponseInternal,
    ) {
        if (resultsSettings.isErrorResultsViewVisible) {
            showErrorMessage(null)
            updateSubtitle(Status.ERROR, resultsTextSettings)
        }
        mainViewModel.postAuthenticationResult(internal)
    }

    /**
     * Only the dialog appears here; the result reaches mainViewModel later, through reviewResult,
     * when the dialog button is pressed.
     */
    private fun handleReviewingResult(resultsTextSettings: GallazaResultsSubtitleUISettings,
                                      internal: AuthenticationResultResponseInternal,
    ) {
        showManualReviewDialog(internal)
    }

    /**
     * The stored result from onProcessingFinished is cleared before a server-error GallazaError is
     * posted; the error view itself is optional.
     */
    private fun handleServerError(resultsTextSettings: GallazaResultsSubtitleUISettings,
                                  internal: AuthenticationResultResponseInternal,
    ) {
        mainViewModel.resultStore.clear()
        if (resultsSettings.isErrorResultsViewVisible) {
            showErrorMessage(null)
            updateSubtitle(Status.ERROR, resultsTextSettings)
        }
        mainViewModel.postError(GallazaError(GallazaErrorResponse(ErrorsHelper.GALLAZA_SERVER_ERROR_IDENTIFIER,
            ErrorsHelper.getErrorMessageFromIdentifier(getActivity(), ErrorsHelper.GALLAZA_SERVER_ERROR_IDENTIFIER))))
    }

    /**
     * Hides the top-level progress and the additional text, then settles every step icon from the
     * retake verdicts.
     */
    private fun resetLoadingState(internal: AuthenticationResultResponseInternal) {
        horizontalProgressBar?.visibility = View.INVISIBLE
        additionalInfoText?.visibility = View.INVISIBLE
        applyRetakeStepStates(internal)
    }

    /**
     * This differs from showErrorMessage in two ways: the close button becomes a proceed button
     * that leads to handleRetryAvailability, and the step icons set by applyRetakeStepStates are
     * left as they are.
     */
    private fun showErrorState(description: String?, internal: AuthenticationResultResponseInternal) {
        additionalInfoText?.visibility = View.INVISIBLE
        resultsImage?.setImageDrawable(ContextCompat.getDrawable(requireActivity(),
            R.drawable.gallaza_ic_identification_results_custom_error_spinner_state))
        loadingSpinner?.visibility = View.GONE
        closeButton?.visibility = View.VISIBLE
        closeButton?.text = resources.getString(R.string.gallaza_identification_results_proceed_button_title)
        titleText?.text =
            resources.getString(R.string.gallaza_identification_results_title_identification_status_error)
        descriptionText?.visibility = View.VISIBLE
        descriptionText?.alpha = 1f
        descriptionText?.text = description
        additionalInfoProgressBar?.visibility = View.GONE
        closeButton?.setOnClickListener(View.OnClickListener { view: View? -> handleRetryAvailability(internal) })
    }

    /**
     * With retrying off, the result is posted. With no attempts left, a too-many-attempts error is
     * posted, but only while attached. Otherwise the callback is told about the retry, and the
     * activity's ID-check flow is launched when the session config asks for it. That branch needs
     * a non-null sessionConfig, and the cast throws unless the activity is an GallazaMainActivity.
     */
    private fun handleRetryAvailability(internal: AuthenticationResultResponseInternal) {
        if (!resultsSettings.isRetryingIdentificationAvailable) {
            mainViewModel.postAuthenticationResult(internal)
        } else {
            if (!reviewViewModel.hasAttemptsLeft(internal)) {
                if (getActivity() != null) mainViewModel.postError(GallazaError(GallazaErrorResponse(
                    ErrorsHelper.TOO_MANY_REATTEMPTS_IDENTIFIER,
                    ErrorsHelper.getErrorMessageFromIdentifier(getActivity()!!, ErrorsHelper.TOO_MANY_REATTEMPTS_IDENTIFIER),
                ),
                    false))
            } else {
                callback?.onRetryStateChanged(true)
                if (reviewViewModel.getSessionConfig()!!.isUseZoomIdCheck()) {
                    (getActivity() as GallazaMainActivity).launchZoomIdCheck(
                        ZoomIdCheckInitializationParentVC.IdentificationResults)
                }
            }
        }
    }

    private fun hideSpinners() {
        backProgressBar?.visibility = View.INVISIBLE
        frontProgressBar?.visibility = View.INVISIBLE
        faceProgressBar?.visibility = View.INVISIBLE
    }

    /**
     * Marks all three steps as failed, whatever their retake verdicts.
     */
    private fun setAllErrorIcons() {
        faceProgressPlaceholder?.setImageResource(R.drawable.gallaza_ic_identification_results_error_spinner_state)
        backProgressPlaceholder?.setImageResource(R.drawable.gallaza_ic_identification_results_error_spinner_state)
        frontProgressPlaceholder?.setImageResource(R.drawable.gallaza_ic_identification_results_error_spinner_state)
    }

    /**
     * Builds the full error view without a proceed button; a null message gives a visible but
     * empty description.
     */
    private fun showErrorMessage(errorMessage: String?) {
        hideAdditionalInfo()
        resultsImage?.setImageDrawable(ContextCompat.getDrawable(requireActivity(),
            R.drawable.gallaza_ic_identification_results_custom_error_spinner_state))
        setAllErrorIcons()
        loadingSpinner?.visibility = View.GONE
        hideSpinners()
        closeButton?.visibility = View.INVISIBLE
        horizontalProgressBar?.visibility = View.INVISIBLE
        titleText?.text =
            resources.getString(R.string.gallaza_identification_results_title_identification_status_error)
        descriptionText?.visibility = View.VISIBLE
        descriptionText?.alpha = 1f
        descriptionText?.text = errorMessage
        additionalInfoProgressBar?.visibility = View.GONE
    }

    /**
     * The custom locale overrides the device language; for example, with no custom locale and a
     * device language of "de", the message is localized for "de".
     */
    private fun showLocalizedError(message: ErrorMessage, internal: AuthenticationResultResponseInternal) {
        val phoneLanguage = Locale.getDefault().language
        val usingLanguage = mainViewModel.gallazaSettings.customLocale ?: phoneLanguage
        showErrorState(ErrorMessageProvider.localize(usingLanguage, message), internal)
    }

    /**
     * The result is posted before the view changes; the success drawable is set as the image
     * view's background, and only when both views exist.
     */
    private fun showSuccessState(internal: AuthenticationResultResponseInternal) {
        mainViewModel.postAuthenticationResult(internal)
        titleText?.text =
            resources.getString(R.string.gallaza_identification_results_title_identification_status_success)
        if (resultsImage != null && loadingSpinner != null) {
            loadingSpinner?.visibility = View.GONE
            resultsImage?.background = ContextCompat.getDrawable(Objects.requireNonNull<FragmentActivity>(getActivity()),
                R.drawable.gallaza_ic_identification_results_custom_success_spinner_state)
        }
    }

    /**
     * The lifecycle callbacks up to onDestroy only log their tag through LoggingHelper, apart from
     * onStop clearing host.
     */
    override fun onStart() {
        super.onStart()
        LoggingHelper.LogLifecycleInfo("onStartAuthenticationResults")
    }

    override fun onResume() {
        super.onResume()
        LoggingHelper.LogLifecycleInfo("onResumeAuthenticationResults")
    }

    override fun onPause() {
        super.onPause()
        LoggingHelper.LogLifecycleInfo("onPauseAuthenticationResults")
    }

    override fun onStop() {
        super.onStop()
        LoggingHelper.LogLifecycleInfo("onStoptAuthenticationResults")
        // After onStop, host stays null even though the fragment is still attached, because only
        // onAttach sets it.
        if (host != null) {
            host = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LoggingHelper.LogLifecycleInfo("onDestroyidentificationResultsFragment")
    }

    override fun onDetach() {
        super.onDetach()
        // Every detach tells the main view model that this screen has finished.
        mainViewModel.markFinished(true)
        host = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A manual-review dialog still showing goes with the view, so its window does not leak.
        dialog?.dismiss()
        releaseBinding()
    }

    /**
     * Only clears cachedViews when present; no view references are released here.
     */
    override fun releaseBinding() {
        if (cachedViews != null) cachedViews!!.clear()
    }
}
