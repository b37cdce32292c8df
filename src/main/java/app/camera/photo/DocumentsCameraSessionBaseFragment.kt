package app.camera.photo

import android.graphics.Bitmap
import com.gallaza.idenfysdk.core.logging.LoggingHelper

/**
 * Document camera screen: the back camera's preview with the frame of the current document step.
 * The photo taken goes to the view model, which opens the document photo result. The two designs
 * differ only in their layout.
 */
abstract class DocumentsCameraSessionBaseFragment : DocumentNavigationHost() {

    override fun onPhotoTaken(photo: Bitmap) {
        LoggingHelper.logCameraSessionEvents("document photo taken")
        gallazaMainViewModel.processPhoto(photo, false)
    }

    companion object {
        /** Results with this code reach the screen tagged "DocumentsCameraSessionFragment". */
        const val REQUEST_CODE_PICK_PHOTO = 101
    }
}
