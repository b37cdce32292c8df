package app.camera.photo

import android.graphics.Bitmap
import app.camera.session.CameraSessionFragment
import com.gallaza.idenfysdk.core.logging.LoggingHelper

/**
 * Base of the document camera screens: the back camera's preview with the frame of the current
 * document step. The photo taken goes to the view model, which opens the document photo result; the
 * two designs differ only in their layout. The host activity hears through
 * [DocumentNavigationCallback] when the document camera is closed.
 */
abstract class BaseDocumentsCameraSessionFragment : CameraSessionFragment(false, REQUEST_CODE_PICK_PHOTO, "DocumentsCameraSession") {

    override fun onPhotoTaken(photo: Bitmap) {
        LoggingHelper.logCameraSessionEvents("document photo taken")
        gallazaMainViewModel.processPhoto(photo, false)
    }

    interface DocumentNavigationCallback {
        fun onDocumentClosed(bool: Boolean)
    }

    companion object {
        /** Results with this code reach the screen tagged "DocumentsCameraSessionFragment". */
        const val REQUEST_CODE_PICK_PHOTO = 101
    }
}
