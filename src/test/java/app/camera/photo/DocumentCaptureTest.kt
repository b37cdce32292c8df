package app.camera.photo

import android.graphics.Color
import android.view.View
import androidx.core.view.isVisible
import app.document.ui.DocumentPhotoResultFragment
import com.gallaza.docscanning.docScanning.DocScanningFragment
import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.click
import com.gallaza.gallazaSdk.idCard
import com.gallaza.gallazaSdk.idleUntil
import com.gallaza.gallazaSdk.screen
import com.gallazaSdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DocumentCaptureTest : ServerTest() {

    /** The take-photo button hands the camera's photo to the view model, and the front's result screen shows it. */
    private fun captureReachesTheResult(v2: Boolean, screenType: Class<*>) {
        val activity = startCapture("t-capture", idCard(), v2)
        val camera = screen<BaseDocumentsCameraSessionFragment>(activity)
        assertEquals(screenType, camera!!.javaClass)
        // The gallery entry is offered where the partner allows upload, in the V2 design only.
        assertEquals(v2, camera.requireView().findViewById<View>(R.id.gallaza_imageview_camera_preview_session_upload_photo).isVisible)
        click(camera, R.id.gallaza_fab_camera_preview_session_take_photo)
        idleUntil { screen<DocumentPhotoResultFragment>(activity)?.view != null }
        assertEquals("FRONT", activity.gallazaMainViewModel.currentStepName)
        assertNotNull(activity.gallazaMainViewModel.cameraSession.value?.bitmap)
    }

    @Test
    fun legacyCaptureReachesTheDocumentPhotoResult() =
        captureReachesTheResult(false, DocumentsCameraSessionLegacyFragment::class.java)

    @Test
    fun v2CaptureReachesTheDocumentPhotoResult() =
        captureReachesTheResult(true, DocumentsCameraSessionFragment::class.java)

    /** A partner sending every session to the scanner: the scanner stands in for the camera, its frame opens the result, Next scans the back. */
    @Test
    fun aScanningSessionTakesTheScannersFrameToTheResultAndGoesOn() {
        val settings = idCard().apply { percentOfDocScanning = 100 }
        val activity = startCapture("t-scan", settings, true)
        val vm = activity.gallazaMainViewModel
        assertNull(screen<BaseDocumentsCameraSessionFragment>(activity))
        screen<DocScanningFragment>(activity)!!.requireView().performClick()
        idleUntil { screen<DocumentPhotoResultFragment>(activity)?.view != null }
        assertNull(screen<DocScanningFragment>(activity))
        assertEquals(Color.WHITE, vm.cameraSession.value!!.bitmap.getPixel(0, 0))
        click(screen<DocumentPhotoResultFragment>(activity), R.id.gallaza_button_photo_result_next_step)
        idleUntil { screen<DocScanningFragment>(activity)?.view != null }
        assertEquals("BACK", vm.currentStepName)
    }
}
