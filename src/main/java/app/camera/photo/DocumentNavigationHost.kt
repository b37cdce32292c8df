package app.camera.photo

import androidx.fragment.app.Fragment

/**
 * Base of the document camera screens; the host activity hears through
 * [DocumentNavigationCallback] when the document camera is closed.
 */
abstract class DocumentNavigationHost : Fragment() {

    interface DocumentNavigationCallback {
        fun onDocumentClosed(bool: Boolean)
    }
}
