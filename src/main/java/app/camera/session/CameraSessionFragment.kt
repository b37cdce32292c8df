/*
 * Base fragment for camera screens. It inflates the subclass's layout, then builds a
 * CameraSessionController once the view exists, from the activity-scoped GallazaMainViewModel, the
 * view and the constructor's camera and request settings. The controller is started in onResume,
 * stopped in onPause and released with the view. A gallery result with the matching request code
 * goes to the controller, and photos come back through onPhotoTaken.
 */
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
 * Camera screen: the preview of the front or back camera, started and stopped with the screen. The
 * photo taken or picked from the gallery goes to [onPhotoTaken]; the designs differ only in their layout.
 */
abstract class CameraSessionFragment(
    private val frontCamera: Boolean,
    private val pickRequestCode: Int,
    private val screenName: String,
) : Fragment() {

    @get:LayoutRes
    protected abstract val layoutId: Int

    /**
     * Assigned in onCreate, so subclasses must not read it earlier.
     */
    protected lateinit var gallazaMainViewModel: GallazaMainViewModel
        private set
    /**
     * Exists only between onViewCreated and onDestroyView, so every call uses ?. and does nothing
     * without a view.
     */
    private var cameraSession: CameraSessionController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)
        LoggingHelper.LogLifecycleInfo("onCreate$screenName")
        gallazaMainViewModel = ViewModelProviders.of(requireActivity()).get(GallazaMainViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cameraSession = CameraSessionController(this, gallazaMainViewModel, view, frontCamera, pickRequestCode, ::onPhotoTaken)
    }

    override fun onResume() {
        super.onResume()
        LoggingHelper.LogLifecycleInfo("onResume$screenName")
        cameraSession?.start()
    }

    override fun onPause() {
        // Stopped before super.onPause, while the fragment still counts as resumed.
        cameraSession?.stop()
        super.onPause()
        LoggingHelper.LogLifecycleInfo("onPause$screenName")
    }

    override fun onDestroyView() {
        cameraSession?.release()
        // Dropped so a view recreated from the back stack gets a fresh controller in
        // onViewCreated.
        cameraSession = null
        super.onDestroyView()
        LoggingHelper.onDestroyView(screenName)
    }

    /** The activity forwards the gallery pick's result here, found by the screen's tag. */
    @Suppress("OverridingDeprecatedMember", "DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are ignored. A null data is passed on unchanged.
        if (requestCode == pickRequestCode) cameraSession?.onPhotoPicked(data)
    }

    protected abstract fun onPhotoTaken(photo: Bitmap)
}
