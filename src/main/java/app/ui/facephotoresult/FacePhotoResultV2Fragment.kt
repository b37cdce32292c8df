/*
 * Shows the face photo captured in a camera session, with retake, next and back controls. Views
 * are bound from the inflated layout in onCreateView, so every lateinit view field is set before
 * onViewCreated applies the bold typeface and hides the watermark. Only after that does
 * onActivityCreated wire the clicks and start observing the shared view model. Each non-null
 * camera session value goes through PhotoResultObserver to showCapturedResult, which stores the
 * bitmap and confirmed flag in base-class fields and renders them. Back presses, the back image
 * and the back text all end in closeHostActivity, and a handler delays showing the photo card
 * until its size has been set.
 */
package app.ui.facephotoresult

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.ui.animation.FadeAnimator
import app.ui.animation.ImageBoundsHelper
import app.ui.view.addViewObserver
import app.ui.view.setOnSingleClick
import com.github.ybq.android.spinkit.SpinKitView
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.camerasession.domain.model.event.HandleBackActionFromCameraSessionEnum
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.logging.utils.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.sharedcamerasession.ui.model.CameraSessionUiModel
import com.gallaza.idenfysdk.core.logging.LoggingHelper
import com.gallazaSdk.R
import kotlin.math.roundToInt

class FacePhotoResultV2Fragment : BaseFacePhotoResultFragment() {

    private lateinit var retakeButtonTextViewV2: TextView
    private lateinit var documentCardViewV2: CardView
    private lateinit var contentHolder: ConstraintLayout
    private lateinit var spinKit: SpinKitView

    private lateinit var gallazaWaterMark: CardView

    /**
     * Runs the delayed card reveal; its pending callbacks are cleared in onDestroy.
     */
    private val handler = Handler()

    /**
     * Makes the photo card visible. It is posted 30 ms after the card has been resized and made
     * transparent, and only from the unconfirmed branch of showCapturedPhoto.
     */
    private val showCardRunnable :Runnable = Runnable {
        documentCardViewV2.visibility = View.VISIBLE
    }

    /**
     * Enabled from creation, so while registered it handles every back press and sends it to the
     * same exit as the on-screen back controls.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            closeHostActivity()
        }
    }

    override fun getBackPressCallback(): OnBackPressedCallback = this.backPressedCallback

    /**
     * Must run before any other method touches these lateinit fields, because reading one earlier
     * throws. The back, image, next and retake views go into fields declared by the base class.
     */
    private fun bindViews(view: View) {
        this.retakeButtonTextViewV2 = view.findViewById(R.id.gallaza_textview_photo_result_retake_button_title)
        this.documentCardViewV2 = view.findViewById(R.id.gallaza_cardview_photo_result)

        this.backImage = view.findViewById(R.id.gallaza_imageview_common_back_button)
        this.backTextView = view.findViewById(R.id.gallaza_textview_camera_session_back_title)
        this.imageViewResult = view.findViewById(R.id.gallaza_imageview_face_photo_result_image)
        this.nextButton = view.findViewById(R.id.gallaza_button_photo_result_next_step)
        this.retakeButton = view.findViewById(R.id.gallaza_imageview_photo_result_retake_photo)

        this.contentHolder = view.findViewById(R.id.gallaza_constraintlayout_photo_result_viewholder_without_buttons)
        this.spinKit = view.findViewById(R.id.gallaza_spinkitview_photo_result_loading_photo)
        this.gallazaWaterMark = view.findViewById(R.id.gallaza_cardview_photo_result_powered_by_gallaza_container)
    }


    private fun observeViewModel() {
        // A null value changes nothing. False uses INVISIBLE rather than GONE, so the image keeps
        // its space in the layout.
        gallazaMainViewModel.imageVisibility.observe(viewLifecycleOwner) {
            if (it != null) {
                imageViewResult.visibility = if (it == true) View.VISIBLE else View.INVISIBLE
            }
        }
        observeCameraState()
        observeButtonState()
    }

    private fun hideWaterMark() {
        this.gallazaWaterMark.visibility = View.INVISIBLE
    }

    /**
     * Copies the session's photo and confirmed flag into the base-class fields before rendering,
     * because the next button reads them later when it calls onConfirmPressed.
     */
    private fun showCapturedResult(cameraSessionUiModel: CameraSessionUiModel) {
        resultBitmap = cameraSessionUiModel.photo
        photoConfirmed = cameraSessionUiModel.confirmed
        showCapturedPhoto(resultBitmap)
    }

    private fun observeCameraState() {
        gallazaMainViewModel.cameraSession.observe(viewLifecycleOwner, FacePhotoResultV2Fragment.PhotoResultObserver(this))
    }

    private fun onRetakeButtonPressed(bitmap: Bitmap?) {
        val logger = eventLogger
        logger?.log(
            GallazaLoggingTypeEnum.CAMERASESSION.tag, "retakeButtonPressed - ${gallazaMainViewModel.documentType?.currentStep}",
            gallazaMainViewModel.gallazaSettings.token
        )
        // Marks the photo as not confirmed and the retake as in progress. When retakes are
        // allowed, a retake is requested. Otherwise navigation is hidden instead and
        // retakeRequested is left as it was.
        gallazaMainViewModel.isPhotoConfirmed = false
        //indicates that user choose to retake the photo
        if (gallazaMainViewModel.canRetake) {
            gallazaMainViewModel.retakeRequested = true
        } else {
            gallazaMainViewModel.isNavigationVisible = false
        }
        gallazaMainViewModel.isRetakeInProgress = true
        // Only a non-null bitmap that has not been recycled makes the fragment drop its reference;
        // the bitmap itself is not recycled here.
        if (bitmap != null) {
            if (!bitmap.isRecycled) {
                resultBitmap = null
            }
        }
    }

    private fun applySettings(gallazaSettings: GallazaSettings) {
        // A fragment without an activity skips styling. Only the bold typeface from the settings
        // is used.
        if (activity == null) {
            return
        }
        applyTypeface(gallazaSettings.customBoldTypeFace)
    }

    private fun applyTypeface(typeface: Typeface?) {
        // Null keeps the layout's typefaces. The retake control gets the typeface only if it is a
        // Button; otherwise the safe cast skips it.
        if (typeface == null) {
            return
        }
        backTextView.typeface = typeface
        nextButton.typeface = typeface
        (retakeButton as? Button)?.typeface = typeface
    }

    private fun updateRetakeButtons() {
        // When retakes are hidden, all three controls become INVISIBLE. Otherwise their visibility
        // is left as the layout set it.
        if (gallazaMainViewModel.isRetakeHidden) {
            retakeButton.visibility = View.INVISIBLE
            nextButton.visibility = View.INVISIBLE
            retakeButtonTextViewV2.visibility = View.INVISIBLE
        }
    }

    private fun setClickListeners() {
        backTextView.setOnClickListener { closeHostActivity() }
        backImage.setOnClickListener { closeHostActivity() }

        retakeButton.setOnSingleClick {
            LoggingHelper.logCameraSessionEvents("retakeButton pressed facePhotoResult")
            onRetakeButtonPressed(resultBitmap)
        }

        // Passes the photo and confirmed flag as they are at click time: last set by
        // showCapturedResult, or with the photo cleared by a retake.
        nextButton.setOnSingleClick { onConfirmPressed(resultBitmap, photoConfirmed) }
    }

    private fun closeHostActivity() {
        // Logs with remoteLogger, whereas the retake path uses eventLogger. Both record the
        // current step and the settings token.
        val logger = gallazaMainViewModel.remoteLogger
        logger?.log(
            GallazaLoggingTypeEnum.CAMERASESSION.tag, "onBackPressedResult - ${gallazaMainViewModel.documentType?.currentStep}",
            gallazaMainViewModel.gallazaSettings.token
        )
        // Only BACK_TO_START_GALLAZA returns to the start. Any other value, including null, closes
        // the camera. Both branches require the host to be GallazaMainActivity, or the cast throws.
        when (gallazaMainViewModel.backAction.value) {
            HandleBackActionFromCameraSessionEnum.BACK_TO_START_GALLAZA -> {
                (activity as GallazaMainActivity).onBackToStart()

            }
            else -> {
                (activity as GallazaMainActivity).onCameraClosed()

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(
            R.layout.gallaza_fragment_face_photo_result_with_questions_v2,
            container,
            false
        ).apply {
            bindViews(this)
        }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applySettings(gallazaMainViewModel.gallazaSettings)
        hideWaterMark()
    }

    /**
     * Order matters here. The click listeners need the views bound in onCreateView, and
     * isRetakeInProgress is set before the observers are attached.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setClickListeners()
        gallazaMainViewModel.isRetakeInProgress = true
        updateRetakeButtons()
        observeViewModel()
        FadeAnimator.fadeIn(retakeButton, null)
        FadeAnimator.fadeIn(retakeButtonTextViewV2, null)
        FadeAnimator.fadeIn(nextButton, null)
    }

    override fun onDestroy() {
        // Removes any pending card reveal before the fragment is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
        LoggingHelper.LogLifecycleInfo("onDestroyFacePhotoResult")
    }

    /**
     * Flags the photo as confirmed and saved in the view model whatever photoConfirmed holds, then
     * hides the loading spinner. Clearing the image view first drops the previous drawable before
     * the new bitmap is set. Confirmed photos appear at once on a white card. Others wait for
     * layout so the card can be sized to the image.
     */
    fun showCapturedPhoto(bitmap: Bitmap?) {
        gallazaMainViewModel.isPhotoConfirmed = true
        gallazaMainViewModel.refreshPhoto()
        gallazaMainViewModel.isPhotoSaved = true
        imageViewResult.setImageBitmap(null)
        imageViewResult.setImageBitmap(bitmap)
        spinKit.visibility = View.INVISIBLE

        if (photoConfirmed) {
            contentHolder.visibility = View.VISIBLE
            documentCardViewV2.setCardBackgroundColor(Color.WHITE)
        } else {
            // size the card to the displayed image once the image view is laid out
            imageViewResult.addViewObserver {
                val layoutParams = documentCardViewV2.layoutParams
                val imageBounds = ImageBoundsHelper.getImageDisplayRect(imageViewResult)

                // The card is 70% of the fragment view's width; its height is that width times
                // imageBounds.height() / imageBounds.width(), the image's proportions. A 1000 px
                // wide view gives a 700 px card. With no view both values are null, and with no
                // image the height is not a number: the card then keeps its layout height.
                val selectedWidth = view?.width?.times(0.7)
                val selectedHeight =
                    selectedWidth?.times(imageBounds.height() / imageBounds.width())

                layoutParams?.apply {
                    selectedWidth?.let { width = it.roundToInt() }
                    selectedHeight?.takeIf { it.isFinite() }?.let { height = it.roundToInt() }
                }

                // Reassigning the params applies the new size. The content holder is shown now,
                // but the transparent card only becomes visible when the posted runnable runs 30
                // ms later.
                documentCardViewV2.layoutParams = layoutParams
                documentCardViewV2.setCardBackgroundColor(Color.TRANSPARENT)
                handler.postDelayed(showCardRunnable, 30L)
                contentHolder.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Holds the fragment explicitly and ignores null session values, so a cleared session leaves
     * the photo already shown in place.
     */
    class PhotoResultObserver(private val fragment: FacePhotoResultV2Fragment) : Observer<CameraSessionUiModel?> {
        override fun onChanged(value: CameraSessionUiModel?) {
            if (value != null) {
                fragment.showCapturedResult(value)
            }
        }
    }

}
