/*
 * Robolectric tests that drive the SDK's main activity from the last capture against a test
 * server, and check which results screens appear and what identification result the host receives.
 * Most scenarios are private functions taking a v2 flag, run once for the legacy screens and once
 * for the v2 screens; the flag picks fragment names and button ids. begin starts the flow on a
 * passport, captureFace takes and confirms the selfie, and hostResult waits for the activity to
 * finish and reads the parcelled result.
 */
package app.authentication.results

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.click
import com.gallaza.gallazaSdk.idle
import com.gallaza.gallazaSdk.idleUntil
import com.gallaza.gallazaSdk.photo
import com.gallaza.gallazaSdk.screens
import com.gallaza.gallazaSdk.selectFirstDocument
import com.gallaza.gallazaSdk.takePhoto
import com.gallaza.gallazaSdk.CoreSdkInitialization.models.CustomWaitingFragment
import com.gallaza.gallazaSdk.api.response.GallazaIdentificationResult
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.innersdkinitialization.GallazaInitializationMethod
import com.gallaza.idenfysdk.core.extensions.livedataextensions.Event
import com.gallazaSdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import verificationserver.TokenSettings
import java.time.Duration

/** From the last capture to the results screens, manual review, and the result the host receives. */
@RunWith(RobolectricTestRunner::class)
class IdentificationResultsTest : ServerTest() {

    /** Starts the SDK on a passport with [steps] (processing finishes at once) and opens its capture. */
    private fun begin(token: String, v2: Boolean, vararg steps: String, setup: TokenSettings.() -> Unit = {}): GallazaMainActivity {
        // setup runs after processingMillis is set to 0, so a caller can override it, as the
        // custom waiting test does with 60 seconds. The init block switches to the manual-results
        // initialization only when the token's settings ask for manual review.
        val activity = start(token, TokenSettings().document("LT", "PASSPORT", *steps).apply { processingMillis = 0; setup() }, v2) {
            if (server.identification(token).settings.manualReview) gallazaInitializationMethod = GallazaInitializationMethod.WITH_MANUAL_RESULTS
        }
        selectFirstDocument(activity.gallazaMainViewModel)
        return activity
    }

    /** Takes the selfie on the face camera and confirms it on its result screen. */
    private fun captureFace(activity: GallazaMainActivity, v2: Boolean) {
        // The photo can only be taken once the face camera screen of the chosen version is shown,
        // so this waits for that fragment first.
        idleUntil { (if (v2) "FaceCameraSessionFragment" else "FaceCameraSessionLegacyFragment") in screens(activity) }
        takePhoto(activity, if (v2) "FacePhotoResultV2Fragment" else "FacePhotoResultFragment")
        click(activity, if (v2) R.id.gallaza_button_photo_result_next_step else R.id.nextButton)
    }

    private fun hostResult(activity: GallazaMainActivity): GallazaIdentificationResult {
        // The result intent is set only when the activity finishes, so this waits for that and
        // then checks the result code.
        idleUntil { activity.isFinishing }
        assertEquals(GallazaController.GALLAZA_IDENTIFICATION_RESULT_CODE, shadowOf(activity).resultCode)
        // The !! fails the test when the intent carries no result under this key.
        return shadowOf(activity).resultIntent.getParcelableExtra("GALLAZA_IDENTIFICATION_RESULT")!!
    }

    /** An approved identification ends on [shown] and hands the auto status to the host. */
    private fun approvedReachesTheHost(v2: Boolean, shown: String) {
        // With FACE as the only step, one selfie completes the identification.
        val activity = begin("t-approved", v2, "FACE")
        captureFace(activity, v2)
        val result = hostResult(activity)
        assertEquals("APPROVED", result.autoIdentificationStatus.name)
        // Without manual review the manual status stays INACTIVE.
        assertEquals("INACTIVE", result.manualIdentificationStatus.name)
        // The assertion message lists the screens shown, to make a failure readable.
        assertTrue(screens(activity).toString(), shown in screens(activity))
    }

    @Test
    fun legacyApprovedIdentificationReturnsTheResultToTheHost() = approvedReachesTheHost(false, "IdentificationSuccessFragment")

    @Test
    fun v2ApprovedIdentificationReturnsTheResultToTheHost() = approvedReachesTheHost(true, "IdentificationResultsFragment")

    /**
     * A user as quick as the screens allow: the front's Next waits for the front's analysis, then the back and the
     * face are taken at once, and the host gets the result.
     */
    private fun aQuickUserWaitsForTheAnalysisAndReachesTheHost(v2: Boolean) {
        val token = "t-quick-$v2"
        // A processing time of 1500 ms keeps each analysis pending long enough for Next to be
        // pressed before it finishes.
        val settings = TokenSettings().document("LT", "ID_CARD", "FRONT", "BACK", "FACE").apply { processingMillis = 1500 }
        val activity = startCapture(token, settings, v2)
        val next = if (v2) R.id.gallaza_button_photo_result_next_step else R.id.nextButton
        val result = if (v2) "DocumentPhotoResultV2Fragment" else "DocumentPhotoResultLegacyFragment"
        takePhoto(activity, result)
        click(activity, next)
        // Next on the front leaves the result screen only after the front's analysis is done; the
        // step must then be BACK.
        idleUntil { result !in screens(activity) }
        assertEquals("BACK", activity.gallazaMainViewModel.currentStepName)
        takePhoto(activity, result)
        click(activity, next)
        captureFace(activity, v2)
        assertEquals("APPROVED", hostResult(activity).autoIdentificationStatus.name)
        // All three photos reached the server despite the quick presses.
        assertEquals(setOf("FRONT", "BACK", "FACE"), server.identification(token).photos.keys)
    }

    @Test
    fun legacyQuickUserWaitsForTheAnalysisAndReachesTheHost() = aQuickUserWaitsForTheAnalysisAndReachesTheHost(false)

    @Test
    fun v2QuickUserWaitsForTheAnalysisAndReachesTheHost() = aQuickUserWaitsForTheAnalysisAndReachesTheHost(true)

    /** Denied with the front to retake: retry goes back to the capture of only the front, which then completes it. */
    private fun deniedRetryRetakesOnlyTheRejectedSteps(v2: Boolean, retry: Int) {
        val token = "t-denied-$v2"
        val activity = begin(token, v2, "FRONT", "FACE")
        val vm = activity.gallazaMainViewModel
        val next = if (v2) R.id.gallaza_button_photo_result_next_step else R.id.nextButton
        vm.processPhoto(photo(), false)
        idleUntil { activity.findViewById<View>(next) != null }
        click(activity, next)
        // The flow must reach FACE before the front photo is removed on the server.
        idleUntil { vm.currentStepName == "FACE" }
        // The server loses the front photo: processing denies it and asks for the front again.
        server.identification(token).photos.remove("FRONT")
        captureFace(activity, v2)
        // The retry id comes from the caller: btnClose on legacy, the retake button on v2; it
        // becomes visible after the denial.
        idleUntil { activity.findViewById<View>(retry)?.visibility == View.VISIBLE }
        click(activity, retry)
        // Retry must leave both results screens.
        idleUntil { screens(activity).none { it == "AuthenticationResultsFragment" || it == "IdentificationResultsFragment" } }
        // Only the rejected FRONT remains in the step list; FACE is not asked for again.
        assertEquals(listOf("FRONT"), vm.documentTypeClass!!.combinedStepList.map { it.name })
        assertEquals("FRONT", vm.currentStepName)
        assertEquals(true, vm.documentCameraStatus().value)
        // Retry keeps the flow open instead of returning a result to the host.
        assertFalse(activity.isFinishing)
        vm.processPhoto(photo(), false)
        idleUntil { activity.findViewById<View>(next) != null }
        click(activity, next)
        // The retaken front completes the identification.
        assertEquals("APPROVED", hostResult(activity).autoIdentificationStatus.name)
    }

    @Test
    fun legacyDeniedRetryRetakesOnlyTheRejectedStepsAndThenSucceeds() = deniedRetryRetakesOnlyTheRejectedSteps(false, R.id.btnClose)

    @Test
    fun v2DeniedRetryRetakesOnlyTheRejectedStepsAndThenSucceeds() =
        deniedRetryRetakesOnlyTheRejectedSteps(true, R.id.gallaza_button_identification_results_retake_identification)

    /** V2 with manual results: the review dialog opens the waiting screen, which polls the manual review. */
    private fun toManualWaiting(token: String, reviewMillis: Long): GallazaMainActivity {
        // reviewMillis sets how long the server's manual review takes: 0 decides it at once, an
        // hour outlasts the countdown.
        val activity = begin(token, true, "FACE") { manualReview = true; manualReviewMillis = reviewMillis }
        captureFace(activity, true)
        acceptTheReviewDialog()
        return activity
    }

    private fun acceptTheReviewDialog() {
        // A lambda so each poll reads the latest dialog, which may appear only after idling.
        val dialog = { ShadowDialog.getLatestDialog() as? AlertDialog }
        idleUntil { dialog()?.isShowing == true }
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun legacyUnderReviewDialogHandsTheResultToTheHost() {
        // This calls start directly rather than begin, so the manual-results initialization is not
        // switched on even though the token has manual review.
        val activity = start("t-review", TokenSettings().document("LT", "PASSPORT", "FACE").apply { processingMillis = 0; manualReview = true }, false)
        selectFirstDocument(activity.gallazaMainViewModel)
        captureFace(activity, false)
        acceptTheReviewDialog()
        // Under review the redirect outcome is not known yet: the host gets the result as unverified.
        assertEquals("UNVERIFIED", hostResult(activity).autoIdentificationStatus.name)
    }

    @Test
    fun manualReviewApprovedShowsTheApprovedScreenAndContinueReturnsTheResult() {
        // A review time of 0 makes the manual decision ready at once, so the approved screen
        // appears.
        val activity = toManualWaiting("t-manual", 0)
        idleUntil { "ApprovedStatusFragment" in screens(activity) }
        click(activity, R.id.gallaza_button_manual_reviewing_status_approved_continue)
        // Continue finishes the activity, and the host receives the manual status APPROVED.
        assertEquals("APPROVED", hostResult(activity).manualIdentificationStatus.name)
    }

    @Test
    fun manualReviewCountsDownAndEndsFailedWhenTheTimeRunsOut() {
        // One hour of review outlasts the countdown, so the time runs out first.
        val activity = toManualWaiting("t-expire", 3_600_000)
        idleUntil { "ManualWaitingFragment" in screens(activity) }
        val timer = { activity.findViewById<android.widget.TextView>(R.id.gallaza_textview_manual_reviewing_status_waiting_timer_title).text.toString() }
        // The countdown is running once its mm:ss text starts with "19:".
        idleUntil { timer().startsWith("19:") }
        // Advancing the main looper's clock by 20 minutes runs the rest of the countdown without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20))
        idleUntil { "FailedStatusFragment" in screens(activity) }
        // The waiting screen is gone once the failed screen shows.
        assertFalse("ManualWaitingFragment" in screens(activity))
    }

    @Test
    fun aHostWaitingScreenReplacesTheResultsScreen() {
        // Processing takes 60 seconds, so the results screen is still waiting when the host's
        // screen arrives.
        val activity = begin("t-custom", true, "FACE") { processingMillis = 60_000 }
        captureFace(activity, true)
        idleUntil { "IdentificationResultsFragment" in screens(activity) }
        val hostScreen = Fragment()
        // Setting this event hands the host's own fragment to the flow as its waiting screen.
        activity.gallazaMainViewModel.customWaitingEvents().value = Event(CustomWaitingFragment.FragmentProvided(hostScreen))
        idle()
        assertTrue(activity.supportFragmentManager.fragments.contains(hostScreen))
        // The host's fragment replaces the results screen rather than being added above it.
        assertFalse("IdentificationResultsFragment" in screens(activity))
    }
}
