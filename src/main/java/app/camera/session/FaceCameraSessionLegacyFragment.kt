package app.camera.session

import com.gallazaSdk.R

/**
 * Face camera screen of the legacy design (instruction pager on a ViewPager).
 */
class FaceCameraSessionLegacyFragment : BaseFaceCameraSessionFragment() {
    override val layoutId: Int = R.layout.gallaza_capture_fragment_camera_session_legacy
}
