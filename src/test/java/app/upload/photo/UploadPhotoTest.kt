package app.upload.photo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import app.camera.photo.BaseDocumentsCameraSessionFragment
import app.document.state.UpdateDocumentResult
import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.click
import com.gallaza.gallazaSdk.idCard
import com.gallaza.gallazaSdk.idle
import com.gallaza.gallazaSdk.idleUntil
import com.gallaza.gallazaSdk.screen
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallazaSdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UploadPhotoTest : ServerTest() {

    /** A small picture in a file, as the gallery hands it back. */
    private fun galleryPhoto(): Uri {
        val file = File.createTempFile("gallery", ".png")
        file.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** Answers the last gallery pick the activity started. */
    private fun answerPick(activity: GallazaMainActivity, requestCode: Int, result: Int, uri: Uri?) {
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(requestCode to Intent.ACTION_PICK, started.requestCode to started.intent.action)
        shadowOf(activity).receiveResult(started.intent, result, Intent().setData(uri))
        idle()
    }

    /** Camera's gallery button (its pick reaches the view model and opens the upload screen), then the upload screen's own pick (cancelled, then chosen); continue uploads the crop. */
    @Test
    fun aCroppedGalleryPhotoIsUploadedAsTheStepsPhoto() {
        val activity = startCapture("t-gallery", idCard(), true)
        val vm = activity.gallazaMainViewModel
        click(screen<BaseDocumentsCameraSessionFragment>(activity), R.id.gallaza_imageview_camera_preview_session_upload_photo)
        val picked = galleryPhoto()
        answerPick(activity, 101, Activity.RESULT_OK, picked)
        idleUntil { screen<UploadPhotoResultFragment>(activity)?.view != null }
        assertEquals(picked, vm.selectedImageUri.value)
        val upload = screen<UploadPhotoResultFragment>(activity)!!
        click(upload, R.id.gallaza_imageview_upload_choose_another_photo)
        answerPick(activity, 103, Activity.RESULT_CANCELED, null)
        assertEquals(upload, screen<UploadPhotoResultFragment>(activity))
        click(upload, R.id.gallaza_imageview_upload_choose_another_photo)
        answerPick(activity, 103, Activity.RESULT_OK, galleryPhoto())
        assertNotNull(upload.requireView().findViewById<ImageView>(R.id.gallaza_instacropperview_upload).drawable)
        click(upload, R.id.gallaza_button_upload_continue)
        idleUntil { server.identification("t-gallery").photos.containsKey("FRONT") }
        idleUntil { screen<UploadPhotoResultFragment>(activity) == null }
        // Like a captured front, the uploaded crop is analysed; the flow goes on once it answers.
        idleUntil { vm.updateDocumentResult.value is UpdateDocumentResult.Success }
        assertEquals("BACK", vm.currentStepName)
    }
}
