/*
 * Runs the document flow up to the front photo's result popup, then sets the server's stored
 * identification to an UNKNOWN document type so the analysis fails. It checks that the outcome is
 * published on the main thread, that an alert replaces the popup, and that the alert's positive
 * button takes the flow back to capturing the front with the camera on.
 */
package app.document.usecase

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.document.state.UpdateDocumentResult
import app.document.ui.DocumentPhotoResultFragment
import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.idleUntil
import com.gallaza.gallazaSdk.screen
import com.gallazaSdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DocumentAnalysisTest : ServerTest() {

    /** The analysis answer that follows the front (see DocumentPhotoResultTest for the one that leads on) finds no document it knows. */
    @Test
    fun anAnalysisFindingNoKnownDocumentIsAFailureWhoseNoticeRetakesTheFront() {
        val activity = clickOnTheFrontsResult("t-unknown", true, R.id.gallaza_button_photo_result_next_step)
        val vm = activity.gallazaMainViewModel
        // Captured now so that its replacement can be detected by identity below.
        val popup = ShadowDialog.getLatestDialog()
        // The polled analysis is handled, and its outcome published, on the main thread.
        val onMain = mutableListOf<Boolean>()
        // Read by reflection from the view model's private field documentAnalysis, so renaming
        // that field fails this test at run time, not at compile time.
        val flow = vm.javaClass.getDeclaredField("documentAnalysis").apply { isAccessible = true }.get(vm) as DocumentAnalysisFlowContract
        flow.resultStream.subscribe { onMain += Looper.myLooper() == Looper.getMainLooper() }
        idleUntil { server.identification("t-unknown").photos.containsKey("FRONT") }
        server.identification("t-unknown").documentType = "UNKNOWN"
        // The notice takes the popup's place.
        idleUntil { ShadowDialog.getLatestDialog() !== popup }
        assertFalse(popup.isShowing)
        // isNotEmpty is needed because all on an empty list is true.
        assertTrue(onMain.isNotEmpty() && onMain.all { it })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { screen<DocumentPhotoResultFragment>(activity) == null }
        assertEquals(UpdateDocumentResult.Loading, vm.updateDocumentResult.value)
        assertEquals("FRONT", vm.currentStepName)
        assertEquals(true, vm.documentCameraStatus().value)
    }
}
