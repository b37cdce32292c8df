package app.camera.photo

import com.gallazaSdk.R

/**
 * Document camera screen of the V2 design (instruction pager on a ViewPager2).
 */
class DocumentsCameraSessionFragment : BaseDocumentsCameraSessionFragment() {
    override val layoutId: Int = R.layout.gallaza_capture_fragment_camera_session_v2
}
