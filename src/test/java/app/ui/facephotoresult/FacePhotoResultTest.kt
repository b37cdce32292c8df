package app.ui.facephotoresult

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallazaSdk.R
import android.os.Looper
import org.junit.After
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import verificationserver.VerificationServer

/** The face step with liveness off: capture on the face camera, the face result, retake and capture again, confirm. */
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

    private fun faceCamera(token: String, v2: Boolean, vararg steps: String = arrayOf("FACE")) = run {
        server.registerToken(token, faceToken(*steps))
        val activity = startSdk(GallazaSettings(token).apply { isDesignV2FlowEnabled = v2 })
        val camera = if (v2) "FaceCameraSessionFragment" else "FaceCameraSessionLegacyFragment"
        val names = toCapture(activity, camera, server)
        assertTrue(names.toString(), camera in names)
        activity
    }

    private fun takePhoto(activity: GallazaMainActivity, result: String) {
        // The button's 200 ms double-tap guard reads the wall clock, which idling does not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); Thread.sleep(250)
        activity.findViewById<android.view.View>(R.id.gallaza_fab_camera_preview_session_take_photo).performClick()
        val names = idleUntil(activity) { result in screens(activity) }
        assertTrue(names.toString(), result in names)
    }

    /** Retake closes the result over the camera; a second photo opens the result again. */
    private fun retakeAndTakeAgain(activity: GallazaMainActivity, retake: Int, camera: String, result: String) {
        activity.findViewById<android.view.View>(retake).performClick()
        val back = idleUntil(activity) { result !in screens(activity) }
        assertTrue(back.toString(), result !in back && camera in back)
        takePhoto(activity, result)
    }

    @Test
    fun v2RetakeTakeAgainConfirmUploadsTheFaceThenTheResultsFollowTheLastStep() {
        val activity = faceCamera("t-face2", true)
        assertFalse(activity.gallazaMainViewModel.livenessActive) // liveness off: no liveness check
        takePhoto(activity, "FacePhotoResultFragment2")
        retakeAndTakeAgain(activity, R.id.gallaza_imageview_photo_result_retake_photo, "FaceCameraSessionFragment", "FacePhotoResultFragment2")
        activity.findViewById<android.view.View>(R.id.gallaza_button_photo_result_next_step).performClick()
        val after = idleUntil(activity) { server.identification("t-face2").photos.containsKey("FACE") && "IdentificationResultsFragment" in screens(activity) }
        assertEquals(setOf("FACE"), server.identification("t-face2").photos.keys)
        assertTrue(after.toString(), "FacePhotoResultFragment2" !in after && "IdentificationResultsFragment" in after)
    }

    @Test
    fun legacyRetakeTakeAgainConfirmUploadsTheFaceThenTheNextStepsCameraOpens() {
        val activity = faceCamera("t-face1", false, "FACE", "FRONT")
        takePhoto(activity, "FacePhotoResultFragment")
        retakeAndTakeAgain(activity, R.id.recreateButton, "FaceCameraSessionLegacyFragment", "FacePhotoResultFragment")
        activity.findViewById<android.view.View>(R.id.nextButton).performClick()
        val after = idleUntil(activity) { server.identification("t-face1").photos.containsKey("FACE") && "DocumentsCameraSessionLegacyFragment" in screens(activity) }
        assertTrue(after.toString(), "FacePhotoResultFragment" !in after && "DocumentsCameraSessionLegacyFragment" in after)
    }
}
