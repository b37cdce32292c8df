package app.camera.photo

import app.camera.crop.PhotoUploadTestSupport.idleUntil
import app.camera.photo.Issue7TestSupport.click
import app.camera.photo.Issue7TestSupport.screen
import app.camera.photo.Issue7TestSupport.startCapture
import app.document.ui.DocumentPhotoResultFragment
import com.gallazaSdk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import verificationserver.TokenSettings
import verificationserver.VerificationServer

@RunWith(RobolectricTestRunner::class)
class DocumentCaptureTest {
    private lateinit var server: VerificationServer

    @Before
    fun startServer() {
        server = VerificationServer.start()
        System.setProperty("gallaza.baseUrl", server.url())
    }

    @After
    fun stopServer() = server.stop()

    /** The take-photo button hands the camera's photo to the view model, and the front's result screen shows it. */
    private fun captureReachesTheResult(v2: Boolean, screenType: Class<*>) {
        val activity = startCapture(server, "t-capture", TokenSettings().document("LT", "ID_CARD", "FRONT", "BACK"), v2)
        val camera = screen<DocumentNavigationHost>(activity)
        assertEquals(screenType, camera!!.javaClass)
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
}
