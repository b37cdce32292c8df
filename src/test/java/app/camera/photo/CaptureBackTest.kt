/*
 * Drives the back action on the document capture screen and checks where a confirmed restart
 * leads. backAndConfirm starts the capture, applies the given back action, confirms the activity's
 * restart dialog and idles. backLeavesTheFlow then waits for the activity to finish with a
 * cancelled result. The two leaving tests differ only in design and action: the V2 system back
 * press against the legacy screen's back arrow. The single skipped document case instead expects
 * the activity to stay.
 */
package app.camera.photo

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.click
import com.gallaza.gallazaSdk.idCard
import com.gallaza.gallazaSdk.idle
import com.gallaza.gallazaSdk.idleUntil
import com.gallaza.gallazaSdk.screen
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallazaSdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import verificationserver.TokenSettings

@RunWith(RobolectricTestRunner::class)
class CaptureBackTest : ServerTest() {

    /** Back on the capture screen asks to restart; yes runs the activity's camera back action. */
    private fun backAndConfirm(settings: TokenSettings, v2: Boolean, back: (GallazaMainActivity) -> Unit): GallazaMainActivity {
        val activity = startCapture("t-back", settings, v2)
        back(activity)
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        // Confirming only means something on the activity's own restart dialog, so the latest
        // shown dialog must be that same instance.
        assertSame(activity.getRestartDialog(), dialog)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        return activity
    }

    /** With several documents to choose from, the camera back action leaves the flow, cancelled. */
    private fun backLeavesTheFlow(v2: Boolean, back: (GallazaMainActivity) -> Unit) {
        val activity = backAndConfirm(TokenSettings.defaults(), v2, back)
        // Finishing is awaited rather than asserted at once, since the confirmed action may
        // complete in later queued work.
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun v2BackPressLeavesTheFlow() = backLeavesTheFlow(true) { it.onBackPressed() }

    @Test
    fun legacyBackArrowLeavesTheFlow() =
        backLeavesTheFlow(false) { click(screen<BaseDocumentsCameraSessionFragment>(it), R.id.gallaza_capture_imageview_back) }

    /** A single document whose selection the partner skips: the camera back action pauses the flow instead. */
    @Test
    fun aSkippedSingleDocumentPausesTheFlowInsteadOfLeaving() {
        val settings = idCard().apply { skipDocumentSelection = true }
        val activity = backAndConfirm(settings, true) { it.onBackPressed() }
        assertFalse(activity.isFinishing)
        // The capture screen is gone and the document selection event holds true, yet the activity
        // keeps running.
        assertNull(screen<BaseDocumentsCameraSessionFragment>(activity))
        assertEquals(true, activity.gallazaMainViewModel.documentSelectionEvents().value)
    }
}
