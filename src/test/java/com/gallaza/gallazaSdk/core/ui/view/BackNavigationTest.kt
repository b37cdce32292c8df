/*
 * Checks what back does. In V2, back on the first screen opens an abort dialog. Its positive
 * button cancels the identification on the server and finishes with
 * GALLAZA_IDENTIFICATION_RESULT_CODE, and its negative button leaves the screens and the server
 * untouched. In the legacy design, back on the capture and on a photo result opens the activity's
 * restart dialog. abortDialog is shared by the first two tests and relies on the token registered
 * in the @Before method.
 */
package com.gallaza.gallazaSdk.core.ui.view

import android.content.DialogInterface
import app.camera.photo.BaseDocumentsCameraSessionFragment
import app.document.ui.DocumentPhotoResultFragment
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.afterSplash
import com.gallaza.gallazaSdk.click
import com.gallaza.gallazaSdk.idCard
import com.gallaza.gallazaSdk.idle
import com.gallaza.gallazaSdk.idleUntil
import com.gallaza.gallazaSdk.screen
import com.gallaza.gallazaSdk.screens
import com.gallaza.gallazaSdk.startSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import androidx.appcompat.app.AlertDialog
import verificationserver.TokenSettings

@RunWith(RobolectricTestRunner::class)
class BackNavigationTest : ServerTest() {

    @Before
    fun registerToken() {
        // Without document onboarding no confirmation is due, so back on the first screen asks to abort.
        server.registerToken("t-back", TokenSettings.defaults().apply { skipDocumentOnboarding = true })
    }

    /** Back on the first screen asks to abort. */
    private fun abortDialog(): Pair<GallazaMainActivity, AlertDialog> {
        // startSdk is used instead of start because the token was registered in @Before, with
        // default settings.
        val activity = startSdk(GallazaSettings("t-back"))
        // Without waiting past the splash, back would reach the splash instead of the first
        // screen.
        afterSplash(activity)
        activity.onBackPressed()
        // The latest dialog Robolectric saw must be the one back just opened, and it must be
        // showing.
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        return activity to dialog
    }

    @Test
    fun abortCancelsOnTheServerAndHandsTheResultToTheHost() {
        val (activity, dialog) = abortDialog()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The cancel call goes to the server off the main thread, so finishing is polled instead
        // of checked at once.
        idleUntil { activity.isFinishing }
        assertTrue(server.identification("t-back").cancelled)
        // Aborting ends with the normal result code, not ERROR_CODE.
        assertEquals(GallazaController.GALLAZA_IDENTIFICATION_RESULT_CODE, shadowOf(activity).resultCode)
    }

    @Test
    fun stayingKeepsTheFlowWhereItWas() {
        val (activity, dialog) = abortDialog()
        // The snapshot is taken while the dialog is open, so the comparison below shows that
        // dismissing it changed no screen.
        val before = screens(activity)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // 100 rounds give 10 s of looper time, long enough for a late cancel or navigation to
        // show.
        idle(100)
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)
        assertFalse(server.identification("t-back").cancelled)
        assertEquals(before, screens(activity))
    }

    /** Legacy design: back on the capture screen and on a document's photo result asks to restart; no stays put. */
    @Test
    fun legacyBackOnTheCaptureAndThePhotoResultAsksToRestart() {
        val activity = startCapture("t-result", idCard(), v2 = false)
        // assertSame checks that back opened the activity's own restart dialog and not some other
        // dialog.
        val backAsksToRestart = {
            activity.onBackPressed()
            assertSame(activity.getRestartDialog(), ShadowAlertDialog.getLatestDialog())
            assertTrue(activity.getRestartDialog()!!.isShowing)
        }
        backAsksToRestart()
        // The negative button keeps the flow, so the camera is still there for the shutter click
        // that follows.
        activity.getRestartDialog()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        click(screen<BaseDocumentsCameraSessionFragment>(activity), com.gallazaSdk.R.id.gallaza_fab_camera_preview_session_take_photo)
        idleUntil { screen<DocumentPhotoResultFragment>(activity)?.view != null }
        backAsksToRestart()
    }
}
