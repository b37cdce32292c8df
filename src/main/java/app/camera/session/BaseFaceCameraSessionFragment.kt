package app.camera.session

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.camera.croppingmaps.GallazaMainViewModel
import com.gallaza.idenfysdk.core.logging.LoggingHelper

/**
 * Face camera screen: the front camera's preview with the face oval. The selfie taken goes to the
 * view model, which opens the face result. The two designs differ only in their layout.
 */
abstract class BaseFaceCameraSessionFragment : Fragment() {

    @get:LayoutRes
    protected abstract val layoutId: Int

    protected lateinit var gallazaMainViewModel: GallazaMainViewModel
        private set
    private var cameraSession: CameraSessionController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)
        LoggingHelper.LogLifecycleInfo("onCreateFaceCameraSession")
        gallazaMainViewModel = ViewModelProviders.of(requireActivity()).get(GallazaMainViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cameraSession = CameraSessionController(this, gallazaMainViewModel, view, true, REQUEST_CODE_PICK_PHOTO, ::onPhotoTaken)
    }

    override fun onResume() {
        super.onResume()
        LoggingHelper.LogLifecycleInfo("onResumeFaceCameraSession")
        cameraSession?.start()
    }

    override fun onPause() {
        cameraSession?.stop()
        super.onPause()
        LoggingHelper.LogLifecycleInfo("onPauseFaceCameraSession")
    }

    override fun onDestroyView() {
        cameraSession?.release()
        cameraSession = null
        super.onDestroyView()
        LoggingHelper.onDestroyView(BaseFaceCameraSessionFragment::class.java.simpleName)
    }

    /** The activity forwards the gallery pick's result here, found by the screen's tag. */
    @Suppress("OverridingDeprecatedMember", "DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PICK_PHOTO) cameraSession?.onPhotoPicked(data)
    }

    /** The selfie is not confirmed yet: the view model shows it on the face result screen. */
    private fun onPhotoTaken(photo: Bitmap) {
        LoggingHelper.logCameraSessionEvents("face photo taken")
        gallazaMainViewModel.confirmFacePhoto(photo, false)
    }

    companion object {
        /** Results with this code reach the screen tagged "FACE_CAMERA_SESSION_FRAGMENT". */
        const val REQUEST_CODE_PICK_PHOTO = 102
    }
}
