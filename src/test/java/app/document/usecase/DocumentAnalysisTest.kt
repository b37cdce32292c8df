package app.document.usecase

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.document.state.UpdateDocumentResult
import app.document.ui.DocumentPhotoResultFragment
import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.click
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.idCard
import com.gallaza.gallazaSdk.idleUntil
import com.gallaza.gallazaSdk.photo
import com.gallaza.gallazaSdk.screen
import com.gallaza.gallazaSdk.selectFirstDocument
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

    /** Next on the front's result screen: the front is uploaded and the flow waits under the analysis popup. */
    private fun confirmFront(token: String): GallazaMainActivity {
        val activity = start(token, idCard(), v2 = true)
        val vm = activity.gallazaMainViewModel
        selectFirstDocument(vm)
        vm.processPhoto(photo(), false)
        idleUntil { screen<DocumentPhotoResultFragment>(activity)?.view != null }
        click(screen<DocumentPhotoResultFragment>(activity), R.id.gallaza_button_photo_result_next_step)
        assertEquals(UpdateDocumentResult.Idle, vm.updateDocumentResult.value)
        assertTrue(ShadowDialog.getLatestDialog()!!.isShowing)
        assertFalse(activity.findViewById<View>(R.id.gallaza_button_photo_result_next_step).isEnabled)
        assertEquals("FRONT", vm.currentStepName)
        return activity
    }

    @Test
    fun theAnalysisAnswerClosesThePopupAndTheFlowGoesOnWithTheStepsLeft() {
        val activity = confirmFront("t-analysis")
        val vm = activity.gallazaMainViewModel
        idleUntil { screen<DocumentPhotoResultFragment>(activity) == null }
        // The analysed document replaces the chosen one; its first step is the one after the front.
        assertEquals(listOf("BACK"), vm.documentTypeClass!!.combinedStepList.map { it.name })
        assertEquals("BACK", vm.currentStepName)
        assertEquals(true, vm.documentCameraStatus().value)
        assertFalse(ShadowDialog.getLatestDialog()!!.isShowing)
    }

    @Test
    fun anAnalysisFindingNoKnownDocumentIsAFailureWhoseNoticeRetakesTheFront() {
        val activity = confirmFront("t-unknown")
        val vm = activity.gallazaMainViewModel
        val popup = ShadowDialog.getLatestDialog()
        idleUntil { server.identification("t-unknown").photos.containsKey("FRONT") }
        server.identification("t-unknown").documentType = "UNKNOWN"
        // The notice takes the popup's place.
        idleUntil { ShadowDialog.getLatestDialog() !== popup }
        assertFalse(popup.isShowing)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { screen<DocumentPhotoResultFragment>(activity) == null }
        assertEquals(UpdateDocumentResult.Loading, vm.updateDocumentResult.value)
        assertEquals("FRONT", vm.currentStepName)
        assertEquals(true, vm.documentCameraStatus().value)
    }
}
