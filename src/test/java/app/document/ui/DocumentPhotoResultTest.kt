package app.document.ui

import android.view.View
import app.document.state.UpdateDocumentResult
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
class DocumentPhotoResultTest : ServerTest() {

    /**
     * Runs the front photo through its result screen: Next uploads it and waits under the analysis popup, with
     * Next and Retake off; the analysis answer closes it and the analysed document's next step, the back, opens.
     */
    private fun confirmFront(token: String, v2: Boolean, next: Int) {
        val activity = clickOnTheFrontsResult(token, v2, next)
        val vm = activity.gallazaMainViewModel
        assertEquals(UpdateDocumentResult.Idle, vm.updateDocumentResult.value)
        assertTrue(ShadowDialog.getLatestDialog()!!.isShowing)
        assertFalse(activity.findViewById<View>(next).isEnabled)
        assertEquals("FRONT", vm.currentStepName)
        idleUntil { server.identification(token).photos.containsKey("FRONT") }
        idleUntil { screen<DocumentPhotoResultFragment>(activity) == null }
        // The analysed document replaces the chosen one; its first step is the one after the front.
        assertEquals(listOf("BACK"), vm.documentTypeClass!!.combinedStepList.map { it.name })
        assertEquals("BACK", vm.currentStepName)
        assertEquals(true, vm.documentCameraStatus().value)
        assertFalse(ShadowDialog.getLatestDialog()!!.isShowing)
    }

    @Test
    fun v2NextUploadsTheFrontAndMovesToTheBack() = confirmFront("t-result-v2", true, R.id.gallaza_button_photo_result_next_step)

    @Test
    fun legacyNextUploadsTheFrontAndMovesToTheBack() = confirmFront("t-result-v1", false, R.id.nextButton)

    private fun retake(v2: Boolean, retake: Int) {
        val activity = clickOnTheFrontsResult("t-retake", v2, retake)
        val vm = activity.gallazaMainViewModel
        idleUntil { screen<DocumentPhotoResultFragment>(activity) == null }
        assertEquals("FRONT", vm.currentStepName)
        assertEquals(true, vm.documentCameraStatus().value)
    }

    @Test
    fun v2RetakeReturnsToTheCaptureOfTheSameSide() = retake(true, R.id.gallaza_imageview_photo_result_retake_photo)

    @Test
    fun legacyRetakeReturnsToTheCaptureOfTheSameSide() = retake(false, R.id.recreateButton)
}
