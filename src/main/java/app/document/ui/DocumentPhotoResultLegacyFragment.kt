/*
 * Displays a captured document photo with its detection rectangle and offers retake, confirm and
 * back actions. onCreateView inflates the layout and binds the views. onViewCreated then builds
 * the DocumentAnalysisDialog, wires the clicks, applies colours and fonts, and starts the LiveData
 * observers. A Success camera event stores the bitmap and processing flag in inherited fields,
 * draws the rectangle on the overlay, sizes the image view to that rectangle and then clears the
 * view model result. The dialog has to exist before startPresenter runs, because startPresenter
 * dereferences it with !!.
 */
package app.document.ui

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.ui.documentanalysis.DocumentAnalysisDialog
import app.ui.view.setOnSingleClick
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.camerasession.domain.model.event.CameraEvent
import com.gallaza.gallazaSdk.camerasession.ui.model.DetectionRect
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.logging.utils.GallazaLoggingTypeEnum
import com.gallaza.idenfysdk.core.common.presentation.uiviewmodels.CurrentStepUIViewModel
import com.gallaza.idenfysdk.core.extensions.livedataextensions.observeOnce
import com.gallaza.idenfysdk.core.logging.LoggingHelper
import com.gallaza.idenfysdk.core.ui.customviews.CustomViewHolder
import com.gallazaSdk.R
import com.gallaza.gallazaSdk.sharedcamerasession.ui.model.CameraSessionUiModel

class DocumentPhotoResultLegacyFragment : DocumentPhotoResultFragment() {

    private var documentResultTextView: TextView? = null
    private var customShapesLayout: RelativeLayout? = null
    private lateinit var imageViewResultV1: ImageView

    /**
     * Returns the overlay's first child, or null when the overlay is missing or empty.
     * drawRectangle draws only when this child is a CustomViewHolder.
     */
    private val customShapesChild: View?
        get() = customShapesLayout?.getChildAt(0)


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.gallaza_document_photo_result_fragment,
            container,
            false
        )
        bindViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must come before startPresenter, which calls capturedPhoto!!.observeState(). It
        // also needs viewLifecycleOwner, which exists only once the view has been created.
        setupPresenter(view)
        setClickListeners()

        retakeButton.visibility = View.VISIBLE
        nextButton.visibility = View.VISIBLE

        applyColors()
        applySettings(gallazaMainViewModel.gallazaSettings)
        startPresenter()
        observeLivenessRequest()
    }

    override fun onDestroyView() {
        // The dialog is dismissed and its reference dropped before the view is torn down, so it is
        // not left attached to a destroyed view hierarchy.
        capturedPhoto?.dismiss()
        capturedPhoto = null
        super.onDestroyView()
        (activity as GallazaMainActivity).setSupportActionBar(null)
    }

    private fun bindViews(view: View) {
        backTextView = view.findViewById(R.id.back_text_view)
        backImage = view.findViewById(R.id.backImage)
        documentResultTextView = view.findViewById(R.id.document_photo_result_text_view)
        customShapesLayout = view.findViewById(R.id.custom_shapes)
        // The overlay is made visible at bind time so that the rectangle later drawn into its
        // child can be seen.
        customShapesLayout?.visibility = View.VISIBLE
        retakeButton = view.findViewById(R.id.recreateButton)
        nextButton = view.findViewById(R.id.nextButton)
        imageViewResultV1 = view.findViewById(R.id.gallaza_iv_document_photo_result)
    }


    private fun applyTypeface(
        regularTypeface: Typeface?,
        boldTypeface: Typeface?
    ) {
        // Only the bold typeface is used and the regular one is ignored. When no bold font is
        // configured, every view keeps its layout default.
        if (boldTypeface == null) {
            return
        }
        backTextView.typeface = boldTypeface
        nextButton.typeface = boldTypeface
        (retakeButton as? Button)?.typeface = boldTypeface
        documentResultTextView?.typeface = boldTypeface
    }

    private fun applySettings(settings: GallazaSettings) {
        // A fragment that is detached from its activity skips styling entirely.
        if (activity == null) {
            return
        }
        applyTypeface(
            settings.customRegularFont,
            settings.customBoldTypeFace
        )
    }

    private fun setupPresenter(view: View) {
        capturedPhoto = DocumentAnalysisDialog(
            this.gallazaMainViewModel,
            view,
            layoutInflater,
            viewLifecycleOwner,
            requireContext()
        )
    }

    private fun applyColors() {
        if (activity == null)
            return
        backTextView.setTextColor(resources.getColor(R.color.gallazaDocumentsResultsBackTextViewColor))
        // Below API 22 the arrow is recoloured through a colour filter on a mutated drawable.
        // Mutating it keeps other users of the same drawable resource from being tinted as well.
        // Newer versions use DrawableCompat.setTint instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            backImage.drawable?.mutate()
                ?.setColorFilter(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.gallazaDocumentsResultsCameraBackArrowColor
                    ), PorterDuff.Mode.SRC_IN
                )
        } else {
            DrawableCompat.setTint(
                backImage.drawable, ContextCompat.getColor(
                    requireActivity(),
                    R.color.gallazaDocumentsResultsCameraBackArrowColor
                )
            )
        }
        documentResultTextView?.setTextColor(resources.getColor(R.color.gallazaDocumentsResultsInformationTextViewColor))
    }

    private fun startPresenter() {
        observeButtonStates()
        observeStepTitle()
        observeResults()
        capturedPhoto!!.observeState()
    }

    private fun observeStepTitle() {
        // Only the first emitted step sets the title, and a null step leaves the text unchanged.
        gallazaMainViewModel.currentStepLiveData.observeOnce(
            viewLifecycleOwner,
            { currentStepUIViewModel: CurrentStepUIViewModel? ->
                if (currentStepUIViewModel != null)
                    documentResultTextView?.text = resources.getString(currentStepUIViewModel.resultsInformationTitle)
            })
    }

    private fun observeResults() {
        gallazaMainViewModel.cameraEvents.observe(
            viewLifecycleOwner,
            { event ->
                run {

                    // return@observe leaves only this lambda. Loading events and any other event
                    // types fall through without any effect.
                    if (event == null)
                        return@observe
                    if (event is CameraEvent.Loading) {
                        // Do nothing if loading
                    } else if (event is CameraEvent.Success) {

                        setCapturedPhoto(event.data)
                    }
                }
            })
    }


    private fun setCapturedPhoto(model: CameraSessionUiModel) {
        // These inherited fields are the values the next button later passes to confirmPhoto.
        bitmap = model.bitmap
        processing = model.processing
        val detectionRect = model.detectionRect
        drawRectangle(detectionRect)
        // The arguments follow showResultImage's own order: right, left, bottom, top. For example,
        // a rectangle with left 100, top 50, right 500 and bottom 350 gives an image view of
        // 400×300.
        showResultImage(bitmap, detectionRect.right, detectionRect.left, detectionRect.bottom, detectionRect.top)

        // This runs last, so the model's data has already been read into the fields and views.
        gallazaMainViewModel.clearResult()
    }


    private fun drawRectangle(detectionRect: DetectionRect) {
        val customView = customShapesChild
        // If the overlay is empty or its child is some other view type, nothing is drawn.
        if (customView is CustomViewHolder) {
            val customShapeView = customView
            customShapeView.changeTransparentBackgroundVisibility(false)
            customShapeView.setValuesForRectangle(
                (detectionRect.left),
                (detectionRect.top),
                (detectionRect.right),
                (detectionRect.bottom),
                gallazaMainViewModel.detectionConfig
            )
            // invalidate forces the overlay to redraw with the new rectangle values.
            customShapeView.invalidate()
        }
    }

    private fun retakeCapture(capturedBitmap: Bitmap?) {
        // The retake is logged only when settings is non-null; the state changes below happen
        // either way.
        val logger = settings
        if (logger != null) {
            logger.logEvent(
                GallazaLoggingTypeEnum.CAMERASESSION.tag,
                "retakeButtonPressed - " + gallazaMainViewModel.currentDocumentType?.currentStep,
                gallazaMainViewModel.gallazaSettings.token
            )
        }
        // These calls mark the document as not captured, flag a retake and disable the button.
        // Clearing bitmap keeps a later confirm from sending the rejected image.
        gallazaMainViewModel.setDocumentCaptured(false)
        gallazaMainViewModel.retaking =(true)
        gallazaMainViewModel.buttonEnabled.value= (false)
        bitmap = null
    }

    private fun showResultImage(bitmap: Bitmap?, right: Int, left: Int, bottom: Int, top: Int) {
        imageViewResultV1.visibility = View.VISIBLE
        val params = imageViewResultV1.layoutParams
        // The size comes straight from the rectangle's edges, so the image view matches the
        // detected area rather than the full frame.
        params.width = right - left
        params.height = bottom - top
        imageViewResultV1.layoutParams = params
        imageViewResultV1.setImageBitmap(bitmap)
    }

    private fun setClickListeners() {
        // Both back views lead to the same close path, which logs the event and then closes the
        // document.
        backTextView.setOnClickListener { closeHostActivity() }
        backImage.setOnClickListener { closeHostActivity() }
        retakeButton.setOnSingleClick {
            LoggingHelper.logCameraSessionEvents("retakeButton pressed documentPhotoResult")
            retakeCapture(this.bitmap)

            // retakeEnabled is set only after retakeCapture has reset the capture state.
            gallazaMainViewModel.retakeEnabled=(true)
        }
        nextButton.setOnSingleClick {
            confirmPhoto(this.bitmap, this.processing)
        }
    }

    /**
     * The host activity must be a GallazaMainActivity, because the unchecked cast throws
     * otherwise. The back event is logged only when a remote logger exists.
     */
    private fun closeHostActivity() {
        val remoteLogger = gallazaMainViewModel.remoteLogger
        if (remoteLogger != null) {
            remoteLogger.logEvent(
                GallazaLoggingTypeEnum.CAMERASESSION.tag,
                "onBackPressedResult - " + gallazaMainViewModel.currentDocumentType?.currentStep,
                gallazaMainViewModel.gallazaSettings.token
            )
        }
        (activity as GallazaMainActivity).closeDocument()
    }
}
