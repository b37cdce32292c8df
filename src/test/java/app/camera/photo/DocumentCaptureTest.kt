package app.camera.photo

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DocumentCaptureTest : ServerTest() {

    /** The take-photo button hands the camera's photo to the view model, and the front's result screen shows it. */
    private fun captureReachesTheResult(v2: Boolean, screenType: Class<*>) {
        val activity = startCapture("t-capture", idCard(), v2)
        val camera = screen<DocumentNavigationHost>(activity)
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

    /** A gallery pick goes out through the activity with code 101 and comes back to the screen: the view model keeps it and opens the upload screen. */
    @Test
    fun aGalleryPickReachesTheViewModelAndOpensTheUploadScreen() {
        val activity = startCapture("t-gallery", idCard(), true)
        click(screen<DocumentNavigationHost>(activity), R.id.gallaza_imageview_camera_preview_session_upload_photo)
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(101 to Intent.ACTION_PICK, pick.requestCode to pick.intent.action)
        val photo = Uri.parse("content://media/external/images/media/7")
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        idleUntil { activity.supportFragmentManager.findFragmentByTag("UploadPhotoFragment") != null }
        assertEquals(photo, activity.gallazaMainViewModel.selectedImageUri.value)
    }

    /** A partner sending every session to the scanner: the scanner stands in for the camera, its frame opens the result, Next scans the back. */
    @Test
    fun aScanningSessionTakesTheScannersFrameToTheResultAndGoesOn() {
        val settings = idCard().apply { percentOfDocScanning = 100 }
        val activity = startCapture("t-scan", settings, true)
        val vm = activity.gallazaMainViewModel
        assertNull(screen<DocumentNavigationHost>(activity))
        screen<DocScanningFragment>(activity)!!.requireView().performClick()
        idleUntil { screen<DocumentPhotoResultFragment>(activity)?.view != null }
        assertNull(screen<DocScanningFragment>(activity))
        assertEquals(Color.WHITE, vm.cameraSession.value!!.bitmap.getPixel(0, 0))
        click(screen<DocumentPhotoResultFragment>(activity), R.id.gallaza_button_photo_result_next_step)
        idleUntil { screen<DocScanningFragment>(activity)?.view != null }
        assertEquals("BACK", vm.currentStepName)
    }
}
