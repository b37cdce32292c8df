/*
 * Drives the face step through Robolectric against the verification server that ServerTest starts
 * for each test, in both the V2 and the legacy design. faceCamera registers a passport token and
 * walks past the splash, and in legacy past the initial country form, to the face camera that fits
 * the design. Each test then shoots with takePhoto, which waits for the named result fragment.
 * retakeAndTakeAgain is only valid while a result is shown. Results are read from fragment class
 * names, the photos the server recorded, and view state.
 */
package app.ui.facephotoresult

import android.view.View
import android.widget.ImageView
import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.click
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.faceToken
import com.gallaza.gallazaSdk.idleUntil
import com.gallaza.gallazaSdk.screen
import com.gallaza.gallazaSdk.screens
import com.gallaza.gallazaSdk.takePhoto
import com.gallaza.gallazaSdk.toCapture
import com.gallazaSdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The face step with liveness off: capture on the face camera, the face result, retake and capture again, confirm. */
@RunWith(RobolectricTestRunner::class)
class FacePhotoResultTest : ServerTest() {

    /**
     * faceToken leaves liveness false, so every token built here has liveness off. The steps
     * default to a single FACE step. The camera fragment that toCapture waits for depends on v2.
     */
    private fun faceCamera(token: String, v2: Boolean, vararg steps: String = arrayOf("FACE")) =
        start(token, faceToken(*steps), v2).also { toCapture(it, if (v2) "FaceCameraSessionFragment" else "FaceCameraSessionLegacyFragment") }

    /** Retake closes the result over the camera; a second photo opens the result again. */
    private fun retakeAndTakeAgain(activity: GallazaMainActivity, retake: Int, camera: String, result: String) {
        click(activity, retake)
        // The wait is for the result to leave the fragment list, not for the camera to appear,
        // because the camera stays listed under the result. The next line prints the list if the
        // camera has gone.
        idleUntil { result !in screens(activity) }
        assertTrue(screens(activity).toString(), camera in screens(activity))
        // takePhoto first lets 300 ms of looper time and 250 ms of wall time pass, so this second
        // shutter tap clears the shutter's double-tap guard.
        takePhoto(activity, result)
    }

    @Test
    fun v2RetakeTakeAgainConfirmUploadsTheFaceThenTheResultsFollowTheLastStep() {
        val activity = faceCamera("t-face2", true)
        assertFalse(activity.gallazaMainViewModel.livenessActive) // liveness off: no liveness check
        takePhoto(activity, "FacePhotoResultV2Fragment")
        retakeAndTakeAgain(activity, R.id.gallaza_imageview_photo_result_retake_photo, "FaceCameraSessionFragment", "FacePhotoResultV2Fragment")
        click(activity, R.id.gallaza_button_photo_result_next_step)
        // The upload and the navigation both finish asynchronously, so both are polled in one
        // condition. With FACE as the only step, confirming leads to the results screen.
        idleUntil { server.identification("t-face2").photos.containsKey("FACE") && "IdentificationResultsFragment" in screens(activity) }
        // Comparing the whole key set shows that the retake left no photo under any other step
        // name.
        assertEquals(setOf("FACE"), server.identification("t-face2").photos.keys)
        assertFalse("FacePhotoResultV2Fragment" in screens(activity))
    }

    @Test
    fun legacyRetakeTakeAgainConfirmUploadsTheFaceThenTheNextStepsCameraOpens() {
        // The token's steps are FACE then FRONT, so confirming the face must open the legacy
        // documents camera for FRONT.
        val activity = faceCamera("t-face1", false, "FACE", "FRONT")
        takePhoto(activity, "FacePhotoResultFragment")
        retakeAndTakeAgain(activity, R.id.recreateButton, "FaceCameraSessionLegacyFragment", "FacePhotoResultFragment")
        click(activity, R.id.nextButton)
        idleUntil { server.identification("t-face1").photos.containsKey("FACE") && "DocumentsCameraSessionLegacyFragment" in screens(activity) }
        assertFalse("FacePhotoResultFragment" in screens(activity))
    }

    /** Capture turned off before the legacy result opens: its retake and next buttons stay hidden. */
    @Test
    fun legacyResultButtonsStayHiddenWhileCaptureIsOff() {
        val activity = faceCamera("t-face-off", false)
        // Capture is switched off before the shutter, so the result fragment is created while
        // capture is already off.
        activity.gallazaMainViewModel.setCaptureEnabled(false)
        takePhoto(activity, "FacePhotoResultFragment")
        // The check is for INVISIBLE, not GONE, so buttons removed from the layout would fail it.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.recreateButton).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.nextButton).visibility)
    }

    /** The V2 result's card, 70 % of the screen's width, takes the shown photo's proportions. */
    @Test
    fun v2CardTakesThePhotosProportions() {
        val activity = faceCamera("t-face-card", true)
        takePhoto(activity, "FacePhotoResultV2Fragment")
        val result = screen<FacePhotoResultV2Fragment>(activity)!!.requireView()
        val card = result.findViewById<View>(R.id.gallaza_cardview_photo_result).layoutParams
        // The card's width is only set once layout has run, so it is polled until it is positive.
        idleUntil { card.width > 0 }
        val photo = result.findViewById<ImageView>(R.id.gallaza_imageview_face_photo_result_image).drawable
        // The expected height is width × intrinsicHeight / intrinsicWidth in double arithmetic,
        // and the 1.0 tolerance absorbs integer rounding. For example, a 756 px card showing a
        // photo 40 wide and 30 high expects 567, so 566 or 568 also pass.
        assertEquals(card.width * photo.intrinsicHeight / photo.intrinsicWidth.toDouble(), card.height.toDouble(), 1.0)
    }
}
