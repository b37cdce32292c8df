package app.ui.facephotoresult

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallazaSdk.R
import android.os.Looper
import org.junit.After
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import verificationserver.VerificationServer

/** The face step with liveness off: capture on the face camera, the face result, retake, confirm. */
@RunWith(RobolectricTestRunner::class)
class FacePhotoResultTest {
    private lateinit var server: VerificationServer

    @Before
    fun startServer() {
        server = VerificationServer.start()
        System.setProperty("gallaza.baseUrl", server.url())
    }

    @After
    fun stopServer() = server.stop()

    private fun faceCamera(token: String, v2: Boolean) = run {
        server.registerToken(token, faceToken("FACE"))
        val activity = startSdk(GallazaSettings(token).apply { isDesignV2FlowEnabled = v2 })
        val camera = if (v2) "FaceCameraSessionFragment" else "FaceCameraSessionLegacyFragment"
        val names = toCapture(activity, camera)
        assertTrue(names.toString(), camera in names)
        activity
    }

    private fun takePhoto(activity: com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity, result: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // past the button's 200 ms double-tap guard
        activity.findViewById<android.view.View>(R.id.gallaza_fab_camera_preview_session_take_photo).performClick()
        val names = idleUntil(activity) { result in screens(activity) }
        assertTrue(names.toString(), result in names)
    }

    @Test
    fun v2ConfirmUploadsTheFacePhotoAndClosesTheResult() {
        val activity = faceCamera("t-face2", true)
        takePhoto(activity, "FacePhotoResultFragment2")
        activity.findViewById<android.view.View>(R.id.gallaza_button_photo_result_next_step).performClick()
        idleUntil(activity) { server.identification("t-face2").photos.containsKey("FACE") }
        assertEquals(setOf("FACE"), server.identification("t-face2").photos.keys)
        assertTrue("FacePhotoResultFragment2" !in screens(activity))
    }

    @Test
    fun legacyRetakeGoesBackToTheCamera() {
        val activity = faceCamera("t-face1", false)
        takePhoto(activity, "FacePhotoResultFragment")
        activity.findViewById<android.view.View>(R.id.recreateButton).performClick()
        val back = idleUntil(activity) { "FacePhotoResultFragment" !in screens(activity) }
        assertTrue(back.toString(), "FacePhotoResultFragment" !in back && "FaceCameraSessionLegacyFragment" in back)
    }
}
