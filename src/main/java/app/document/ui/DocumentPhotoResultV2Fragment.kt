/*
 * Shows the captured document photo for a camera session step, with retake and next buttons and
 * question cards, and sends back navigation to the hosting activity. onCreateView inflates and
 * binds the views. onViewCreated then builds the dialog held in capturedPhoto, applies settings,
 * wires clicks, fades in the buttons and starts observers on the shared main view model. Those
 * observers fill the card titles from the current step and show the photo from the camera session
 * model. They also keep the bitmap and processing values that the next button passes to
 * confirmPhoto and that a retake clears.
 */
package app.document.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.graphics.Typeface
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.mapping.locale.showView
import app.ui.animation.FadeAnimator
import app.ui.documentanalysis.DocumentAnalysisDialog
import app.ui.view.setOnSingleClick
import com.github.ybq.android.spinkit.SpinKitView
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.camerasession.domain.model.event.HandleBackActionFromCameraSessionEnum
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.logging.utils.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.sharedcamerasession.ui.model.CameraSessionUiModel
import com.gallaza.idenfysdk.core.common.presentation.uiviewmodels.PhotoResultDetailsCardTitlesViewModel
import com.gallaza.idenfysdk.core.logging.LoggingHelper
import com.gallazaSdk.R

internal class DocumentPhotoResultV2Fragment : DocumentPhotoResultFragment() {

    /**
     * These lateinit views are only assigned in bindViews, so reading any of them before
     * onCreateView has run throws.
     */
    private lateinit var retakeButtonTextViewV2: TextView
    private lateinit var documentCardViewV2: CardView
    private lateinit var documentPhotoImageViewV2: ImageView
    private lateinit var contentHolder: ConstraintLayout
    private lateinit var spinKit: SpinKitView
    private lateinit var resultDetailsCardTitle: TextView
    private lateinit var resultDetailsCardTitleSecond: TextView
    private lateinit var resultDetailsCard: CardView
    private lateinit var gallazaWaterMark: CardView

    /**
     * Created enabled, so while registered it takes every back press and routes it to
     * onBackPressedResult, the same path as tapping the back image or back text;
     * getBackPressCallback hands it out.
     */
    private val backPressedCallback =
        object : OnBackPressedCallback(true) {
            @SuppressLint("LongLogTag")
            override fun handleOnBackPressed() {
                onBackPressedResult()
            }
        }

    /**
     * Besides this class's own views, it also assigns backImage, backTextView, nextButton and
     * retakeButton, which the click wiring and fade-ins in onViewCreated rely on.
     */
    private fun bindViews(view: View) {
        spinKit = view.findViewById(R.id.gallaza_spinkitview_photo_result_loading_photo)

        documentPhotoImageViewV2 = view.findViewById(R.id.gallaza_imageview_document_photo_result_image)
        documentCardViewV2 = view.findViewById(R.id.gallaza_cardview_photo_result)
        retakeButtonTextViewV2 = view.findViewById(R.id.gallaza_textview_photo_result_retake_button_title)

        backImage = view.findViewById(R.id.gallaza_imageview_common_back_button)
        backTextView = view.findViewById(R.id.gallaza_textview_camera_session_back_title)

        nextButton = view.findViewById(R.id.gallaza_button_photo_result_next_step)
        retakeButton = view.findViewById(R.id.gallaza_imageview_photo_result_retake_photo)

        contentHolder = view.findViewById(R.id.gallaza_constraintlayout_photo_result_viewholder_without_buttons)

        resultDetailsCardTitle = view.findViewById(R.id.gallaza_textview_photo_result_question_1_title)
        resultDetailsCardTitleSecond = view.findViewById(R.id.gallaza_textview_photo_result_question_2_title)
        resultDetailsCard = view.findViewById(R.id.gallaza_cardview_photo_result_question_2)

        gallazaWaterMark = view.findViewById(R.id.gallaza_cardview_photo_result_powered_by_gallaza_container)
    }

    /**
     * A null typeface leaves the default fonts. retakeButton only gets the typeface when it is a
     * Button; otherwise the safe cast yields null and it is skipped.
     */
    private fun applyTypeface(typeface: Typeface?) {
        if (typeface == null) {
            return
        }

        backTextView.typeface = typeface
        nextButton.typeface = typeface
        (retakeButton as? Button)?.typeface = typeface
    }

    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    private fun applySettings(settings: GallazaSettings) {
        if (activity == null) return
        applyTypeface(settings.customBoldTypeFace)
    }

    private fun hideWaterMark() {
        // INVISIBLE rather than GONE, so the watermark still holds its space in the layout.
        gallazaWaterMark.visibility = View.INVISIBLE
    }

    /**
     * This must run before startObservers, which dereferences capturedPhoto with !! and would
     * throw on null.
     */
    private fun initCameraSessionBinder(view: View) {
        capturedPhoto =
            DocumentAnalysisDialog(
                gallazaMainViewModel,
                view,
                layoutInflater,
                viewLifecycleOwner,
                requireContext(),
            )
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so each one stops when the view is destroyed
     * and is registered again on the next onViewCreated.
     */
    private fun startObservers() {
        gallazaMainViewModel.currentStepLiveData.observe(viewLifecycleOwner) {
            applyCardTitles(it.photoResultDetailsCardTitles)
        }
        observeButtonStates()

        observeCameraState()

        capturedPhoto!!.observeState()
    }

    private fun observeCameraState() {
        gallazaMainViewModel.cameraSession.observe(
            viewLifecycleOwner,
            Observer { applyCameraState(it) },
        )
    }

    /**
     * Runs on each camera session emission. For cardBounds left 40, right 1040, top 200 and bottom
     * 830, the card becomes 1000 by 630. A null layoutParams skips the sizing. Each emission also
     * calls onDocumentPhotoShown, hides the spinner and shows the content.
     */
    private fun applyCameraState(model: CameraSessionUiModel) {
        bitmap = model.bitmap
        processing = model.isProcessing
        val cardDimens = model.cardBounds

        // Size the card to the bounds of the captured document
        val layoutParams = documentCardViewV2.layoutParams
        layoutParams?.width = cardDimens.right - cardDimens.left
        layoutParams?.height = cardDimens.bottom - cardDimens.top
        documentCardViewV2.layoutParams = layoutParams

        documentPhotoImageViewV2.setImageBitmap(bitmap)
        gallazaMainViewModel.onDocumentPhotoShown()
        spinKit.visibility = View.INVISIBLE
        contentHolder.showView()
    }

    /**
     * Titles are string resource ids. A null first title leaves whatever text the view already
     * shows.
     */
    private fun applyCardTitles(model: PhotoResultDetailsCardTitlesViewModel) {
        model.photoResultCardTitle?.let {
            resultDetailsCardTitle.text = requireContext().resources.getString(it)
        }

        // Without a second title, the whole second card is made INVISIBLE, which still keeps its
        // space in the layout; a later step with one shows it again.
        if (model.photoResultCardTitleSecond != null) {
            resultDetailsCardTitleSecond.text = requireContext().resources.getString(model.photoResultCardTitleSecond!!)
            resultDetailsCard.visibility = View.VISIBLE
        } else {
            resultDetailsCard.visibility = View.INVISIBLE
        }
    }

    /**
     * The log call is skipped when settings is null. The drawing cache is recycled only when it
     * exists and is not already recycled.
     */
    private fun resetPhotoForRetake() {
        settings?.log(
            GallazaLoggingTypeEnum.CAMERASESSION.tag,
            "retakeButtonPressed - ${gallazaMainViewModel.documentTypeClass?.currentStep}",
            gallazaMainViewModel.gallazaSettings.token,
        )

        gallazaMainViewModel.setDocumentPhotoTaken(false)
        gallazaMainViewModel.setRetakeInProgress(true)
        gallazaMainViewModel.photoResultVisible.value = false
        bitmap = null
        val drawingCache = documentPhotoImageViewV2.drawingCache
        if (drawingCache != null && !drawingCache.isRecycled) {
            drawingCache.recycle()
        }
    }

    private fun setupClickListeners() {
        backTextView.setOnClickListener {
            onBackPressedResult()
        }
        backImage.setOnClickListener {
            onBackPressedResult()
        }
        // The selfie flag is set only when shouldNavigateToSelfie returns true; a null
        // identificationUserDetails skips it. setRetakeButtonPressed comes last, after the photo
        // state is cleared.
        retakeButton.setOnSingleClick {
            val valuesViewModel = gallazaMainViewModel.identificationUserDetails
            if (valuesViewModel?.shouldNavigateToSelfie(gallazaMainViewModel.documentTypeClass) == true) {
                gallazaMainViewModel.setNavigateToSelfie(true)
            }
            LoggingHelper.logCameraSessionEvents("retakeButton pressed documentPhotoResult")
            resetPhotoForRetake()
            gallazaMainViewModel.setRetakeButtonPressed(true)
        }
        // confirmPhoto receives the bitmap and processing values from the latest camera session
        // emission. After a retake with no new emission, the bitmap is null.
        nextButton.setOnSingleClick {
            gallazaMainViewModel.setNextStepButtonPressed(true)
            confirmPhoto(bitmap, processing)
        }
    }

    /**
     * Reached from the callback, the back text and the back image. The log is skipped when
     * eventLogger is null.
     */
    private fun onBackPressedResult() {
        gallazaMainViewModel.eventLogger
            ?.log(
                GallazaLoggingTypeEnum.CAMERASESSION.tag,
                "onBackPressedResult - ${gallazaMainViewModel.documentTypeClass?.currentStep}",
                gallazaMainViewModel.gallazaSettings.token,
            )

        // Only BRANDED_FINISH finishes the flow; every other action goes back. Both casts throw if
        // the host is not GallazaMainActivity.
        when (gallazaMainViewModel.backActionEvent.action) {
            HandleBackActionFromCameraSessionEnum.BRANDED_FINISH -> (activity as GallazaMainActivity).finishFromCameraSession()
            else -> (activity as GallazaMainActivity).navigateBackFromCameraSession()
        }
    }

    override fun getBackPressCallback(): OnBackPressedCallback {
        return backPressedCallback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.gallaza_fragment_document_photo_result_with_questions_v2, container, false)

        bindViews(view)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Order matters: capturedPhoto is created before startObservers uses it. The views bound in
     * onCreateView are styled and wired before their fade-ins start.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        initCameraSessionBinder(view)

        hideWaterMark()

        applySettings(gallazaMainViewModel.gallazaSettings)
        setupClickListeners()

        FadeAnimator.fadeIn(retakeButton, null)
        FadeAnimator.fadeIn(retakeButtonTextViewV2, null)
        FadeAnimator.fadeIn(nextButton, null)

        startObservers()

        observeLivenessRequest()
    }

    override fun onDestroyView() {
        // The dialog is dismissed and dropped before super runs. The next onViewCreated creates a
        // fresh one.
        capturedPhoto?.dismiss()
        capturedPhoto = null
        super.onDestroyView()
        (activity as GallazaMainActivity).setSupportActionBar(null)
    }
}
