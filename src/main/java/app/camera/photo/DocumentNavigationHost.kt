package app.camera.photo

import app.camera.session.CameraSessionFragment

/**
 * Base of the document camera screens; the host activity hears through
 * [DocumentNavigationCallback] when the document camera is closed.
 */
abstract class DocumentNavigationHost :
    CameraSessionFragment(false, DocumentsCameraSessionBaseFragment.REQUEST_CODE_PICK_PHOTO, "DocumentsCameraSession") {

    interface DocumentNavigationCallback {
        fun onDocumentClosed(bool: Boolean)
    }
}
