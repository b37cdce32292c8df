package app.document.ui

import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.click
import com.gallaza.gallazaSdk.idCard
import com.gallaza.gallazaSdk.idleUntil
import com.gallaza.gallazaSdk.photo
import com.gallaza.gallazaSdk.screen
import com.gallaza.gallazaSdk.selectFirstDocument
import com.gallazaSdk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DocumentPhotoResultTest : ServerTest() {

    /** The front photo's result screen, its button [id] clicked. */
    private fun clickOnTheFrontsResult(token: String, v2: Boolean, id: Int): GallazaMainActivity {
        val activity = start(token, idCard(), v2)
        selectFirstDocument(activity.gallazaMainViewModel)
        activity.gallazaMainViewModel.processPhoto(photo(), false)
        idleUntil { screen<DocumentPhotoResultFragment>(activity)?.view != null }
        click(screen<DocumentPhotoResultFragment>(activity), id)
        return activity
    }

    /** Runs the front photo through its result screen: Next uploads it and opens the back's capture. */
    private fun confirmFront(token: String, v2: Boolean, next: Int) {
        val activity = clickOnTheFrontsResult(token, v2, next)
        val vm = activity.gallazaMainViewModel
        idleUntil { server.identification(token).photos.containsKey("FRONT") }
        // Once the front's analysis has answered.
        idleUntil { screen<DocumentPhotoResultFragment>(activity) == null }
        assertEquals("BACK", vm.currentStepName)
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
