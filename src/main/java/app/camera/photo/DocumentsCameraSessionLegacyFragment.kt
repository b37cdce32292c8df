package app.camera.photo

import com.gallazaSdk.R

/**
 * Document camera screen of the legacy design (instruction pager on a ViewPager).
 */
class DocumentsCameraSessionLegacyFragment : BaseDocumentsCameraSessionFragment() {
    override val layoutId: Int = R.layout.gallaza_capture_fragment_camera_session_legacy
}
