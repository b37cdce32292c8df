package app.camera.session

import android.graphics.Bitmap
import com.gallaza.idenfysdk.core.logging.LoggingHelper

/**
 * Face camera screen: the front camera's preview with the face oval. The selfie taken goes to the
 * view model, which opens the face result. The two designs differ only in their layout.
 */
abstract class BaseFaceCameraSessionFragment : CameraSessionFragment(true, REQUEST_CODE_PICK_PHOTO, "FaceCameraSession") {

    /** The selfie is not confirmed yet: the view model shows it on the face result screen. */
    override fun onPhotoTaken(photo: Bitmap) {
        LoggingHelper.logCameraSessionEvents("face photo taken")
        gallazaMainViewModel.confirmFacePhoto(photo, false)
    }

    companion object {
        /** Results with this code reach the screen tagged "FACE_CAMERA_SESSION_FRAGMENT". */
        const val REQUEST_CODE_PICK_PHOTO = 102
    }
}
