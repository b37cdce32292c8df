/*
 * Base fragment for a captured face photo screen that fetches the activity-scoped
 * GallazaMainViewModel and its remoteLogger in onCreate, logs each lifecycle step, and gives
 * subclasses button-state observation and confirm forwarding. Subclasses must assign the lateinit
 * views before observeButtonState delivers a state, and both helpers need onCreate to have run
 * first, since they read gallazaMainViewModel. onDestroyView clears the host activity's support
 * action bar, so the host must be a GallazaMainActivity.
 */
package app.ui.facephotoresult

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.camera.croppingmaps.GallazaMainViewModel
import app.liveness.viewmodel.LivenessViewModel
import app.logging.RemoteLogger
import app.ui.backpress.BaseBackPressFragment
import com.gallaza.gallazaSdk.camerasession.ui.model.ResultButtonsState
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.logging.utils.GallazaLoggingTypeEnum
import com.gallaza.idenfysdk.core.logging.LoggingHelper

open class BaseFacePhotoResultFragment : BaseBackPressFragment() {
    /**
     * Assigned by subclasses from their own layout; reading any of these before assignment throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var imageViewResult: ImageView
    protected lateinit var backImage: ImageView
    protected lateinit var backTextView: TextView
    protected lateinit var retakeButton: View
    protected lateinit var nextButton: Button

    /**
     * Scoped to the activity, so other fragments of the same activity share this instance; it is
     * set only in onCreate.
     */
    protected lateinit var gallazaMainViewModel: GallazaMainViewModel
        private set
    /**
     * Passed unchanged to confirmFacePhoto when the user confirms.
     */
    protected var photoConfirmed = false
    protected var eventLogger: RemoteLogger? = null
        private set
    protected var resultBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so vector drawables referenced from resources can be inflated
        // on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)
        LoggingHelper.LogLifecycleInfo("onCreateFacePhotoResult")
        // The activity!! calls throw if the fragment is not attached yet.
        val livenessViewModel = ViewModelProviders.of(activity!!)[LivenessViewModel::class.java]
        gallazaMainViewModel = ViewModelProviders.of(activity!!)[GallazaMainViewModel::class.java]
        eventLogger = gallazaMainViewModel.remoteLogger
    }

    override fun onStart() {
        super.onStart()
        LoggingHelper.LogLifecycleInfo("onStartFacePhotoResult")
    }

    override fun onResume() {
        super.onResume()
        LoggingHelper.LogLifecycleInfo("onResumeFacePhotoResult")
    }

    override fun onPause() {
        super.onPause()
        LoggingHelper.LogLifecycleInfo("onPauseFacePhotoResult")
    }

    override fun onStop() {
        super.onStop()
        LoggingHelper.LogLifecycleInfo("onStopFacePhotoResult")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LoggingHelper.onDestroyView(BaseFacePhotoResultFragment::class.java.getSimpleName())
        // The cast throws if the host is not an GallazaMainActivity.
        val activity = activity as GallazaMainActivity
        activity.setSupportActionBar(null)
    }

    protected fun observeButtonState() {
        // Bound to viewLifecycleOwner, so it must be called after the view exists, and updates
        // stop when the view is destroyed; buttonsState!! throws if the LiveData is null.
        gallazaMainViewModel.buttonsState!!.observe(viewLifecycleOwner, Observer { buttonState: ResultButtonsState? ->
            if (buttonState == null) {
                // A null state is skipped, so both buttons keep their previous enabled flags.
                return@Observer
            }
            LoggingHelper.logCameraSessionEvents("facePhotoResult buttons state: $buttonState")
            retakeButton.setEnabled(buttonState.isRetakeEnabled)
            nextButton.setEnabled(buttonState.isNextEnabled)
        })
    }

    protected fun onConfirmPressed(bitmap: Bitmap?, photoConfirmed: Boolean) {
        // No bitmap means nothing is logged and nothing is confirmed.
        if (bitmap == null) {
            return
        }

        if (eventLogger != null) {
            // The message ends in "null" when documentTypeClass is null, because of the safe call.
            eventLogger!!.log(GallazaLoggingTypeEnum.CAMERASESSION.tag, "confirmButtonPressed - " + gallazaMainViewModel.documentTypeClass?.currentStep, gallazaMainViewModel.gallazaSettings.token)
        }
        LoggingHelper.logCameraSessionEvents("nextButton pressed facePhotoResult")
        gallazaMainViewModel.confirmFacePhoto(bitmap, photoConfirmed)
    }
}
