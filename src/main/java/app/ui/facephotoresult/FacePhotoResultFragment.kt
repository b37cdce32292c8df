/*
 * Displays a captured face photo with retake, next and back controls, driven by
 * GallazaMainViewModel. onCreateView inflates the layout and binds the views, onViewCreated
 * applies colors and the bold font, and onActivityCreated attaches the click handlers, marks the
 * camera flow active, starts the observers and resets button visibility. A Success camera event
 * stores the bitmap and confirmation flag and shows them through showResultBitmap, which also
 * updates viewmodel flags. Retake clears the capture state through resetCapture, next hands the
 * stored bitmap to onConfirmPressed, and either back control logs and delegates to the host
 * activity.
 */
package app.ui.facephotoresult

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.camerasession.domain.model.event.CameraEvent
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.logging.utils.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.sharedcamerasession.ui.model.CameraSessionUiModel
import com.gallaza.idenfysdk.core.common.presentation.uiviewmodels.CurrentStepUIViewModel
import com.gallaza.idenfysdk.core.extensions.livedataextensions.observeOnce
import com.gallaza.idenfysdk.core.logging.LoggingHelper
import com.gallazaSdk.R
import app.ui.view.setOnSingleClick

/**
 * Fragment showing final photo
 */
class FacePhotoResultFragment : BaseFacePhotoResultFragment() {
    /**
     * Unlike the base-class views, this one is nullable, so every use checks it first.
     */
    private var informationTextView: TextView? = null

    /**
     * Called from onCreateView, before any other method here touches the lateinit views.
     */
    private fun bindViews(rootView: View) {
        backImage = rootView.findViewById(R.id.backImage)
        backTextView = rootView.findViewById(R.id.back_text_view)
        informationTextView = rootView.findViewById(R.id.document_photo_result_text_view)
        imageViewResult = rootView.findViewById(R.id.gallaza_iv_face_photo_result)
        retakeButton = rootView.findViewById(R.id.recreateButton)
        nextButton = rootView.findViewById(R.id.nextButton)
    }

    private fun observeViewModel() {
        gallazaMainViewModel.resultImageVisibility!!.observe(viewLifecycleOwner, Observer { visibility: Boolean? ->
            if (visibility != null) {
                // False maps to INVISIBLE rather than GONE, so the image area keeps its space in
                // the layout.
                imageViewResult.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
            }
        })
        observeStepTitle()
        observeCaptureEvents()
        observeButtonState()
    }

    private fun observeStepTitle() {
        gallazaMainViewModel.currentStepUIViewModel.observeOnce(viewLifecycleOwner, Observer { stepUIViewModel: CurrentStepUIViewModel? ->
            if (stepUIViewModel == null || informationTextView == null) {
                return@Observer
            }
            // resultsInformationTitle is a string resource id, which is resolved here through the
            // fragment's resources.
            informationTextView!!.setText(resources.getString(stepUIViewModel.resultsInformationTitle))
        })
    }

    private fun observeCaptureEvents() {
        gallazaMainViewModel.cameraSessionEvent!!.observe(viewLifecycleOwner,
                Observer { event: CameraEvent<out CameraSessionUiModel>? ->
                    if (event == null) {
                        return@Observer
                    }
                    // Loading is ignored; only Success changes the displayed result.
                    when (event) {
                        is CameraEvent.Loading -> {
                        }
                        is CameraEvent.Success -> applyCaptureResult(event.data)
                    }
                })
    }

    /**
     * Logs the retake, clears the captured flag and reactivates the camera flow. Depending on
     * shouldRequestRetake it either flags a retake or stops the camera session. Only the reference
     * in resultBitmap is dropped, and only when the given bitmap is non-null and not recycled; the
     * bitmap itself is never recycled here.
     */
    private fun resetCapture(bitmap: Bitmap?) {
        if (eventLogger != null) {
            eventLogger!!.log(GallazaLoggingTypeEnum.CAMERASESSION.tag, "retakeButtonPressed - " + gallazaMainViewModel.documentTypeClass?.currentStep, gallazaMainViewModel.gallazaSettings.token)
        }
        gallazaMainViewModel.setPhotoCaptured(false)
        if (gallazaMainViewModel.shouldRequestRetake()) {
            gallazaMainViewModel.setRetakeRequested(true)
        } else {
            gallazaMainViewModel.setCameraSessionRunning(false)
        }
        gallazaMainViewModel.setCameraFlowActive(true)
        if (bitmap != null && !bitmap.isRecycled) {
            resultBitmap = null
        }
    }

    /**
     * Only the bold typeface is applied, to the back text, both buttons and the information text;
     * when it is null, every font stays unchanged.
     */
    private fun applyTypeface(regularTypeface: Typeface?, boldTypeface: Typeface?) {
        if (boldTypeface == null) {
            return
        }
        backTextView.typeface = boldTypeface
        nextButton.typeface = boldTypeface
        // retakeButton is typed as View, so the font is set only when the layout provides a
        // Button.
        if (retakeButton is Button) {
            (retakeButton as Button).typeface = boldTypeface
        }
        if (informationTextView != null) {
            informationTextView!!.typeface = boldTypeface
        }
    }

    private fun applySettings(gallazaSettings: GallazaSettings) {
        // Without an attached activity, the settings are not applied.
        if (activity == null) {
            return
        }
        applyTypeface(gallazaSettings.customRegularFont, gallazaSettings.customBoldTypeFace)
    }

    private fun applyCaptureResult(uiModel: CameraSessionUiModel) {
        // Stored so the next and retake handlers use the latest captured bitmap and flag.
        resultBitmap = uiModel.bitmap
        photoConfirmed = uiModel.isPhotoConfirmed
        showResultBitmap(resultBitmap)
    }

    private fun applyColors() {
        if (activity == null) {
            return
        }

        // From API 22 the drawable is tinted through DrawableCompat; older versions call mutate
        // first, so the color filter changes only this drawable's state and not state shared with
        // other users of the resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            val backArrow = backImage.drawable
            DrawableCompat.setTint(backArrow, ContextCompat.getColor(activity!!, R.color.gallazaFaceResultsCameraBackArrowColor))
        } else {
            val backArrow = backImage.drawable
            if (backArrow != null) {
                backArrow.mutate()?.setColorFilter(ContextCompat.getColor(activity!!, R.color.gallazaFaceResultsCameraBackArrowColor), PorterDuff.Mode.SRC_IN)
            }
        }
        backTextView.setTextColor(resources.getColor(R.color.gallazaFaceResultsBackTextViewColor))
        if (informationTextView != null) {
            informationTextView!!.setTextColor(resources.getColor(R.color.gallazaFaceResultsInformationTextViewColor))
        }
    }

    private fun updateButtonsVisibility() {
        // This only hides the buttons, so onActivityCreated makes them visible first, and the
        // result then reflects the current shouldHideResultButtons value.
        if (gallazaMainViewModel.shouldHideResultButtons()) {
            retakeButton.visibility = View.INVISIBLE
            nextButton.visibility = View.INVISIBLE
        }
    }

    private fun bindClickListeners() {
        // Both back controls go through closeHostActivity, so they log and behave the same way.
        backTextView.setOnClickListener { view: View? -> closeHostActivity() }
        backImage.setOnClickListener { v: View? -> closeHostActivity() }
        retakeButton.setOnSingleClick {
            LoggingHelper.logCameraSessionEvents("retakeButton pressed facePhotoResult")
            // The retake flag is set before resetCapture, which may set it again or stop the
            // session instead.
            gallazaMainViewModel.setRetakeRequested(true)
            resetCapture(resultBitmap)
        }
        // Reads the fields at click time; before any Success event resultBitmap is null, so
        // onConfirmPressed does nothing.
        nextButton.setOnSingleClick { onConfirmPressed(resultBitmap, photoConfirmed) }
    }

    private fun closeHostActivity() {
        // Reads the logger straight from the viewmodel instead of the base-class eventLogger
        // field.
        val eventLogger = gallazaMainViewModel.remoteLogger
        if (eventLogger != null) {
            eventLogger.log(GallazaLoggingTypeEnum.CAMERASESSION.tag, "onBackPressedResult - " + gallazaMainViewModel.documentTypeClass?.currentStep, gallazaMainViewModel.gallazaSettings.token)
        }
        (activity as GallazaMainActivity).onResultBackPressed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.gallaza_face_photo_result_fragment, container, false)
        bindViews(rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyColors()
        applySettings(gallazaMainViewModel.gallazaSettings)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after the view exists, so the observers started below can bind to
        // viewLifecycleOwner.
        bindClickListeners()
        gallazaMainViewModel.setCameraFlowActive(true)
        observeViewModel()
        // Both buttons are reset to visible before updateButtonsVisibility decides whether to hide
        // them again.
        retakeButton.visibility = View.VISIBLE
        nextButton.visibility = View.VISIBLE
        updateButtonsVisibility()
    }

    fun showResultBitmap(photo: Bitmap?) {
        // Marks the photo as captured and shown in the viewmodel before updating the image, even
        // when photo is null.
        gallazaMainViewModel.setPhotoCaptured(true)
        gallazaMainViewModel.onFacePhotoResultShown()
        gallazaMainViewModel.setResultImageShown(true)
        // Clearing the image first means a null photo leaves the view empty rather than showing
        // the previous bitmap.
        imageViewResult.setImageBitmap(null)
        imageViewResult.setImageBitmap(photo)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The other lifecycle steps are logged in the base class; only onDestroy is logged here.
        LoggingHelper.LogLifecycleInfo("onDestroyFacePhotoResult")
    }
}
