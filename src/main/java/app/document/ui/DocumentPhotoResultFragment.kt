/*
 * Shows a captured document photo and handles what follows once it is confirmed. In onCreate the
 * fragment takes the LivenessViewModel and GallazaMainViewModel scoped to the activity, so both
 * are shared with the activity and its other fragments. The main view model also supplies the
 * remote logger kept in settings. retakeButton and nextButton must be set before
 * observeButtonStates runs, since that method mirrors the camera session state onto them.
 * confirmPhoto passes the bitmap to the main view model and may start checkLiveness; a liveness
 * request event or a retry reaches the same check, and onDestroyView releases the activity's
 * preview handler.
 */
package app.document.ui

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
import app.liveness.callback.RetryCallback
import app.liveness.viewmodel.LivenessViewModel
import app.logging.RemoteLogger
import app.ui.backpress.BaseBackPressFragment
import app.ui.documentanalysis.DocumentAnalysisDialog
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.camerasession.ui.model.CameraSessionState
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.logging.utils.GallazaLoggingTypeEnum
import com.gallaza.idenfyliveness.Result
import com.gallaza.idenfysdk.core.domain.networkrepo.ErrorsHelper
import com.gallaza.idenfysdk.core.extensions.livedataextensions.EventObserver
import com.gallaza.idenfysdk.core.extensions.livedataextensions.observeOnce
import com.gallaza.idenfysdk.core.logging.LoggingHelper
import java.util.Objects

open class DocumentPhotoResultFragment() : BaseBackPressFragment(), RetryCallback {

    /**
     * Remote logger read from the main view model in onCreate. It is null until then, and it can
     * only be assigned inside this class.
     */
    protected var settings: RemoteLogger? = null
        private set
    protected lateinit var gallazaMainViewModel: GallazaMainViewModel
    protected lateinit var retakeButton: View
    protected lateinit var nextButton: Button
    protected lateinit var backTextView: TextView
    protected lateinit var backImage: ImageView
    protected var capturedPhoto: DocumentAnalysisDialog? = null
    protected var processing = false
    private lateinit var livenessesViewModel: LivenessViewModel
    protected var bitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Sets the AppCompat-wide flag that lets vector drawables load from resources, before
        // super.onCreate runs.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)
        LoggingHelper.LogLifecycleInfo("onCreateDocumentPhotoResult");
        // Because the view model is scoped to the activity, the same instance is shared across
        // fragments; activity!! throws if the fragment is not attached.
        livenessesViewModel = ViewModelProviders.of(activity!!).get(LivenessViewModel::class.java)
        gallazaMainViewModel = ViewModelProviders.of(Objects.requireNonNull(activity)!!).get(GallazaMainViewModel::class.java)
        settings = gallazaMainViewModel.remoteLogger
    }

    override fun onStart() {
        super.onStart()
        LoggingHelper.LogLifecycleInfo("onStartDocumentPhotoResult")
    }

    override fun onResume() {
        super.onResume()
        LoggingHelper.LogLifecycleInfo("onResumeDocumentPhotoResult")
    }

    override fun onPause() {
        super.onPause()
        LoggingHelper.LogLifecycleInfo("onPauseDocumentPhotoResult")
    }

    override fun onStop() {
        super.onStop()
        LoggingHelper.LogLifecycleInfo("onStopDocumentPhotoResult")
    }

    override fun onDestroy() {
        super.onDestroy()
        LoggingHelper.LogLifecycleInfo("onDestroyDocumentPhotoResult")
    }

    // This fragment holds no binding to release.
    override fun releaseBinding() = Unit

    /**
     * Observes with viewLifecycleOwner, so call this only after the view exists and after both
     * buttons are assigned.
     */
    protected fun observeButtonStates() {
        gallazaMainViewModel.cameraSessionState.observe(this.viewLifecycleOwner) { cameraSessionState: CameraSessionState? ->
            if (cameraSessionState == null) return@observe
            retakeButton.isEnabled = cameraSessionState.retakeEnabled
            nextButton.isEnabled = cameraSessionState.nextEnabled
            LoggingHelper.logCameraSessionEvents("documentPhotoResult buttons state: $cameraSessionState")
        }
    }

    protected fun confirmPhoto(bitmap: Bitmap?, source: Boolean) {
        // A null bitmap returns at once, so nothing is logged or confirmed.
        if (bitmap == null) return
        if (settings != null) {
            // Logs only when a remote logger exists. The message holds the current step, or null
            // when no document type is set, and is sent with the session token.
            settings!!.log(
                GallazaLoggingTypeEnum.CAMERASESSION.tag,
                "confirmButtonPressed - " + (gallazaMainViewModel.documentTypeClass?.currentStep),
                gallazaMainViewModel.gallazaSettings.token
            )
        }
        LoggingHelper.logCameraSessionEvents("nextButton pressed documentPhotoResult")
        // The photo is confirmed before the selfie decision, so the confirmation happens whatever
        // the liveness check later returns.
        gallazaMainViewModel.confirmDocumentPhoto(bitmap)
        // Comparing with true means a null userDetails counts the same as false, and no liveness
        // check runs.
        if (gallazaMainViewModel.userDetails?.shouldNavigateToSelfie(gallazaMainViewModel.documentTypeClass) == true) {
            checkLiveness()
        }
    }

    // Disables capturing and waits once for the liveness result: on success the preview is bound,
    // otherwise a face liveness error is shown.
    private fun checkLiveness() {
        // Capture is turned off before observing, so it is already disabled while the result is
        // awaited.
        gallazaMainViewModel.setCaptureEnabled(false)
        livenessesViewModel.licenseResult.observeOnce(viewLifecycleOwner, Observer { result ->
            if (result == null) {
                return@Observer
            }
            // A result that is not Result.Success does nothing beyond leaving capture disabled.
            if (result is Result.Success) {
                // The first element of the success pair picks the branch. True binds the
                // activity's preview handler with this fragment as the retry callback, and false
                // shows the face liveness error.
                if (result.data.first) {
                    (activity as GallazaMainActivity).previewHandler?.bind(
                        viewLifecycleOwner,
                        retryCallback = this@DocumentPhotoResultFragment
                    )
                } else {
                    // The error text is looked up with the activity as context, so no error is
                    // shown when the fragment is detached.
                    activity?.let {
                        gallazaMainViewModel.showError(
                            GallazaError(
                                GallazaErrorResponse(
                                    ErrorsHelper.FACE_LIVENESSS_ERROR_IDENTIFIER,
                                    ErrorsHelper.getErrorMessageFromIdentifier(it, ErrorsHelper.FACE_LIVENESSS_ERROR_IDENTIFIER)
                                ), true, 1200
                            )
                        )
                    }
                }
            }
        })
    }

    /**
     * Call after the view is created. An event carrying true runs the same liveness check that
     * confirmPhoto uses.
     */
    fun observeLivenessRequest() {
        gallazaMainViewModel.livenessRequest.observeOnce(viewLifecycleOwner, EventObserver {
            if (it) {
                checkLiveness()
            }
        })
    }

    /**
     * This fragment is given to the preview handler as its retry callback in checkLiveness. The
     * check runs again only when isShowDocumentSelection returns false; true, or a null
     * userDetails, does nothing.
     */
    override fun onRetry() {
        when (gallazaMainViewModel.userDetails?.isShowDocumentSelection()) {
            false -> checkLiveness()
            else -> Unit
        }
    }

    override fun onDestroyView() {
        (activity as GallazaMainActivity).previewHandler?.release()
        super.onDestroyView()
        releaseBinding()
    }
}
