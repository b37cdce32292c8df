package app.camera.photo

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProviders
import app.camera.croppingmaps.GallazaMainViewModel
import app.camera.session.CameraSessionController
import com.gallaza.idenfysdk.core.logging.LoggingHelper

/**
 * Document camera screen: the back camera's preview with the frame of the current document step.
 * The photo taken goes to the view model, which opens the document photo result. The two designs
 * differ only in their layout.
 */
abstract class DocumentsCameraSessionBaseFragment : DocumentNavigationHost() {

    @get:LayoutRes
    protected abstract val layoutId: Int

    protected lateinit var gallazaMainViewModel: GallazaMainViewModel
        private set
    private var cameraSession: CameraSessionController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)
        LoggingHelper.LogLifecycleInfo("onCreateDocumentsCameraSession")
        gallazaMainViewModel = ViewModelProviders.of(requireActivity()).get(GallazaMainViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cameraSession = CameraSessionController(this, gallazaMainViewModel, view, false, REQUEST_CODE_PICK_PHOTO, ::onPhotoTaken)
    }

    override fun onResume() {
        super.onResume()
        LoggingHelper.LogLifecycleInfo("onResumeDocumentsCameraSession")
        cameraSession?.start()
    }

    override fun onPause() {
        cameraSession?.stop()
        super.onPause()
        LoggingHelper.LogLifecycleInfo("onPauseDocumentsCameraSession")
    }

    override fun onDestroyView() {
        cameraSession?.release()
        cameraSession = null
        super.onDestroyView()
        LoggingHelper.onDestroyView(DocumentsCameraSessionBaseFragment::class.java.simpleName)
    }

    /** The activity forwards the gallery pick's result here, found by the screen's tag. */
    @Suppress("OverridingDeprecatedMember", "DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PICK_PHOTO) cameraSession?.onPhotoPicked(data)
    }

    private fun onPhotoTaken(photo: Bitmap) {
        LoggingHelper.logCameraSessionEvents("document photo taken")
        gallazaMainViewModel.processPhoto(photo, false)
    }

    companion object {
        /** Results with this code reach the screen tagged "DocumentsCameraSessionFragment". */
        const val REQUEST_CODE_PICK_PHOTO = 101
    }
}
