package app.camera.session

import com.gallazaSdk.R

/**
 * Face camera screen of the V2 design (instruction pager on a ViewPager2).
 */
class FaceCameraSessionFragment : BaseFaceCameraSessionFragment() {
    override val layoutId: Int = R.layout.gallaza_capture_fragment_camera_session_v2
}
