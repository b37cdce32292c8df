/*
 * Shows the photo the user picked in a cropping view and lets them confirm it, pick another from
 * the gallery, or close the upload screen. All state goes through a GallazaMainViewModel shared
 * with the host activity: the fragment reads the selected image URI, the current step and its
 * title, and the rectangle coordinates, and it writes closing, re-picking, face-step and
 * document-confirmed flags. onCreate must fetch that view model first, because bindViews in
 * onCreateView already reads the current step. onActivityCreated then wires the clicks, the
 * observers and the rectangle overlay. Steps other than FACE also get a rectangle overlay, sized
 * once after layout.
 */
package app.upload.photo

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.camera.croppingmaps.GallazaMainViewModel
import app.logging.RemoteLogger
import app.ui.backpress.BaseBackPressFragment
import com.gallaza.gallazaSdk.camerasession.ui.model.DetectionRect
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.logging.utils.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.uicomponents.GallaZaButton
import com.gallaza.gallazaSdk.uicomponents.uploadviewcropping.InstaCropperView
import com.gallaza.idenfysdk.core.common.presentation.uiviewmodels.CurrentStepUIViewModel
import com.gallaza.idenfysdk.core.common.presentation.uiviewmodels.IdentificationStepUploadTextViewModel
import com.gallaza.idenfysdk.core.common.presentation.uiviewmodels.IdentificationStepUploadTextViewModelStepIsDefined
import com.gallaza.idenfysdk.core.common.presentation.uiviewmodels.IdentificationStepUploadTextViewModelStepIsNotDefined
import com.gallaza.idenfysdk.core.logging.LoggingHelper
import com.gallaza.idenfysdk.core.models.documentTypeData.Step
import com.gallaza.idenfysdk.core.ui.customviews.CustomViewHolder
import com.gallaza.idenfysdk.core.utils.ui.DpToPixelConverter
import com.gallazaSdk.R

/**
 * Back presses reach this fragment through getBackPressCallback and close the upload screen the
 * same way the back button does.
 */
class UploadPhotoResultFragment : BaseBackPressFragment() {

    private var rootView: View? = null

    /**
     * Taken from the activity-scoped provider in onCreate, so it is the same instance the activity
     * holds; any read before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var gallazaMainViewModel: GallazaMainViewModel

    private var backButton: ImageView? = null
    private var titleView: TextView? = null
    private var chooseAnotherPhotoButton: AppCompatImageView? = null
    private var continueButton: GallaZaButton? = null
    private var cropperView: InstaCropperView? = null

    private var croppingRectangleView: ImageView? = null
    /**
     * Copied from the view model in onCreate and read only inside the layout listener, which is
     * never registered on the FACE step.
     */
    private lateinit var rectangleCoordinates: DetectionRect
    private var rectangleHolder: CustomViewHolder? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var uploadSessionLogger: RemoteLogger? = null

    /**
     * Created enabled, so while it is registered the default back behaviour never runs and the
     * upload screen is closed instead.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            closeHostActivity()
        }
    }

    /**
     * Null URIs are skipped. The rectangle becomes visible only once an image is loaded, and on
     * the FACE step croppingRectangleView is null, so nothing is shown.
     */
    private fun observeImageUri() {
        gallazaMainViewModel.selectedImageUri.observe(viewLifecycleOwner, Observer {
            it?.let {
                cropperView?.setImageUri(it)
                croppingRectangleView?.visibility = View.VISIBLE
            }
        })
    }

    /**
     * On the FACE step croppingRectangleView and rectangleHolder stay null, which turns every
     * later safe call on them into a no-op.
     */
    private fun bindViews(view: View) {
        titleView = view.findViewById(R.id.gallaza_textview_upload_information_title)
        chooseAnotherPhotoButton =
            view.findViewById(R.id.gallaza_imageview_upload_choose_another_photo)
        continueButton = view.findViewById(R.id.gallaza_button_upload_continue)
        cropperView = view.findViewById(R.id.gallaza_instacropperview_upload)
        backButton = view.findViewById(R.id.gallaza_imageview_upload_back)

        // do not add the rectangle layer when it is step FACE
        if (gallazaMainViewModel.currentStepName != Step.FACE.name) {
            croppingRectangleView =
                view.findViewById(R.id.gallaza_imageview_upload_cropping_rectangle)
            rectangleHolder =
                view.findViewById(R.id.gallaza_customviewholder_upload)
            rectangleHolder?.visibility = View.VISIBLE
        }
    }

    /**
     * Updates the title on each emission while the view lifecycle is active; null emissions are
     * ignored.
     */
    private fun observeStepTitle() {
        gallazaMainViewModel.currentStepUI
            .observe(viewLifecycleOwner, Observer { currentStepUIViewModel: CurrentStepUIViewModel? ->
                if (currentStepUIViewModel == null) return@Observer
                updateTitle(currentStepUIViewModel.uploadSessionTitleV2)
            })
    }

    /**
     * Defined steps get a string resource and undefined steps get a formatted custom title; any
     * other subtype leaves the current title unchanged.
     */
    private fun updateTitle(uploadTextViewModel: IdentificationStepUploadTextViewModel) {
        if (uploadTextViewModel is IdentificationStepUploadTextViewModelStepIsDefined) {
            titleView?.text =
                getString(uploadTextViewModel.getResTitle())
        } else if (uploadTextViewModel is IdentificationStepUploadTextViewModelStepIsNotDefined) {
            titleView?.text =
                uploadTextViewModel.getCustomFormattedUnknownStepTitle()
        }
    }

    /**
     * Order matters: the view model is told first, then the crop starts with the view model's
     * callback, and only then are the step-specific flags set.
     */
    private fun onContinueClicked() {
        gallazaMainViewModel.onUploadPhotoContinue()
        cropperView?.run {
            // width limited to 1024 px, height unrestricted
            crop(
                View.MeasureSpec.makeMeasureSpec(
                    1024,
                    View.MeasureSpec.AT_MOST
                ),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                gallazaMainViewModel.cropCallback
            )
        }

        // On the FACE step the view model decides between finishing the step, which also closes
        // this screen, and turning on face upload; other steps only mark the document photo as
        // confirmed.
        if (gallazaMainViewModel.currentStepName == Step.FACE.name) {
            if (gallazaMainViewModel.shouldFinishFaceStep()) {
                gallazaMainViewModel.setFaceStepFinished(true)
                gallazaMainViewModel.setUploadPhotoClosed(true)
            } else { // Activate upload
                gallazaMainViewModel.setFaceUploadActivated(true)
            }
        } else {
            // Notify view model that the picture has been confirmed
            gallazaMainViewModel.documentPhotoConfirmed.value = true
        }
    }

    private fun setClickListeners() {
        // Clears the closed flag and marks that another photo is being picked before opening the
        // system image picker.
        chooseAnotherPhotoButton?.setOnClickListener(View.OnClickListener(fun(view: View?) {
            if (activity == null) return
            gallazaMainViewModel.setUploadPhotoClosed(false)
            gallazaMainViewModel.setPickingAnotherPhoto(true)

            // choose another image from the gallery
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            // Started through the activity, so the result with request code 103 reaches the
            // activity's onActivityResult, not this fragment.
            activity?.startActivityForResult(intent, 103)
            return
        }))
        // Same path as the back press callback.
        backButton?.setOnClickListener(View.OnClickListener(fun(view: View?) {
            closeHostActivity()
            return
        }))
        continueButton?.setOnClickListener(View.OnClickListener(fun(view: View?) {
            onContinueClicked()
            return
        }))
    }

    /**
     * Sizes the cropping rectangle and its holder to the rectangle coordinates once the layout is done
     */
    private fun setupRectangleLayout() {
        // do not add the rectangle layer when it is step FACE
        if (gallazaMainViewModel.currentStepName == Step.FACE.name) {
            return
        }
        // View dimensions are calculated dynamically, so
        // we need to wait for view tree to be calculated before accessing dimensions.
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener(fun() {
            // Setting the layout params asks for another layout pass, so the listener removes
            // itself below once the size is applied; otherwise it would run on every frame.
            val rectangleLP = croppingRectangleView?.layoutParams
            // For example, left 100 and right 500 give a 400 px wide rectangle; top 200 and bottom
            // 450 give a height of 250.
            rectangleLP?.width = rectangleCoordinates.right - rectangleCoordinates.left
            rectangleLP?.height = rectangleCoordinates.bottom - rectangleCoordinates.top

            croppingRectangleView?.layoutParams = rectangleLP
            croppingRectangleView?.scaleType = ImageView.ScaleType.FIT_XY

            // set rectangle corners relative to the holder's position, inset by the border thickness
            val rectangleHolder = rectangleHolder
            if (rectangleHolder != null) {
                // The adjustments turn root-relative coordinates into the holder's frame.
                val leftAdjustment: Int = rectangleHolder.getLeft()
                val rightAdjustment: Int = view!!.right - rectangleHolder.right
                val topAdjustment: Int = rectangleHolder.top
                val borderThickness: Int = DpToPixelConverter.dpToPx(2)
                // Traced with holder left 20, holder top 50, root right 1080, holder right 1060
                // and a border of 4 px: left 100 becomes 84, top 200 becomes 154, right 500
                // becomes 476 and bottom 450 becomes 396.
                rectangleHolder.setValuesForRectangle(
                    rectangleCoordinates.left - leftAdjustment + borderThickness,
                    rectangleCoordinates.top - topAdjustment + borderThickness,
                    rectangleCoordinates.right - rightAdjustment - borderThickness,
                    rectangleCoordinates.bottom - topAdjustment - borderThickness,
                    true
                )
                rectangleHolder.invalidate()
            }
            rectangleHolder?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        })

        // Add observer for global layout change
        rectangleHolder?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Removes this upload fragment through the activity's navigator, then flags the upload screen
     * as closed.
     */
    private fun closeHostActivity() {
        // The host must be an GallazaMainActivity, or this cast throws.
        val mainActivity = activity as GallazaMainActivity
        mainActivity.fragmentNavigator.removeUploadPhoto(mainActivity.supportFragmentManager)
        gallazaMainViewModel.setUploadPhotoClosed(true)
    }

    override fun getBackPressCallback(): OnBackPressedCallback {
        return backPressedCallback
    }

    /**
     * Runs before onCreateView, so the view model and coordinates are ready when bindViews checks
     * the step.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoggingHelper.LogLifecycleInfo("onCreateUploadPhotoResultFragment")
        // Requires the fragment to be attached; the activity scope lets this fragment and the
        // activity share one view model.
        gallazaMainViewModel =
            ViewModelProviders.of(activity!!).get(GallazaMainViewModel::class.java)
        uploadSessionLogger = gallazaMainViewModel.remoteLogger
        rectangleCoordinates = gallazaMainViewModel.rectangleCoordinates
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.gallaza_fragment_upload_photo_v2, container, false)
        bindViews(rootView!!)
        return rootView
    }

    /**
     * Observers use viewLifecycleOwner, which exists only after onCreateView, and
     * setupRectangleLayout relies on the views bound there.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        LoggingHelper.LogLifecycleInfo("onActivityCreatedUploadPhotoResultFragment")

        setClickListeners()
        observeStepTitle()
        setupRectangleLayout()
        observeImageUri()
    }

    /**
     * Removes the listener in case no layout pass ran yet, and drops view references so the
     * fragment does not keep the destroyed view hierarchy alive.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        rectangleHolder?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        layoutListener = null
        rootView = null
        rectangleHolder = null
        croppingRectangleView = null
        cropperView = null
        chooseAnotherPhotoButton = null
        continueButton = null
        titleView = null
        backButton = null
    }

    override fun onPause() {
        super.onPause()
        LoggingHelper.LogLifecycleInfo("onPauseUploadPhotoResultFragment")
    }

    override fun onStart() {
        super.onStart()
        LoggingHelper.LogLifecycleInfo("onStartUploadPhotoResultFragment")
    }

    override fun onStop() {
        super.onStop()
        LoggingHelper.LogLifecycleInfo("onStopUploadPhotoResultFragment")
    }

    /**
     * Sends a remote log entry tagged as an upload session event with the settings token, only
     * when the view model supplied a logger.
     */
    override fun onResume() {
        super.onResume()
        LoggingHelper.LogLifecycleInfo("onResumeUploadPhotoResultFragment")
        if (uploadSessionLogger != null) {
            uploadSessionLogger!!.log(
                GallazaLoggingTypeEnum.UPLOADSESSION.tag,
                "onResume",
                gallazaMainViewModel.gallazaSettings.getToken()
            )
        }
    }

    /**
     * Same remote logging as onResume, for the destroy event.
     */
    override fun onDestroy() {
        super.onDestroy()
        LoggingHelper.LogLifecycleInfo("onDestroyUploadPhotoResultFragment")
        if (uploadSessionLogger != null) {
            uploadSessionLogger!!.log(
                GallazaLoggingTypeEnum.UPLOADSESSION.tag,
                "onDestroy",
                gallazaMainViewModel.gallazaSettings.getToken()
            )
        }
    }
}
