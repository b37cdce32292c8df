package app.upload.photo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import app.camera.crop.PhotoUploadTestSupport.idleUntil
import app.camera.photo.DocumentNavigationHost
import app.camera.photo.Issue7TestSupport.click
import app.camera.photo.Issue7TestSupport.screen
import app.camera.photo.Issue7TestSupport.startCapture
import app.document.state.UpdateDocumentResult
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallazaSdk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import verificationserver.TokenSettings
import verificationserver.VerificationServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UploadPhotoTest {
    private lateinit var server: VerificationServer

    @Before
    fun startServer() {
        server = VerificationServer.start()
        System.setProperty("gallaza.baseUrl", server.url())
    }

    @After
    fun stopServer() = server.stop()

    /** A small picture in a file, as the gallery hands it back. */
    private fun galleryPhoto(): Uri {
        val file = File.createTempFile("gallery", ".png")
        file.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** Answers the last gallery pick the activity started. */
    private fun answerPick(activity: GallazaMainActivity, requestCode: Int, result: Int, uri: Uri?) {
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(requestCode, started.requestCode)
        shadowOf(activity).receiveResult(started.intent, result, Intent().setData(uri))
        idleUntil { true }
    }

    /** Camera's gallery button, then the upload screen's own pick (cancelled, then chosen); continue uploads the crop. */
    @Test
    fun aCroppedGalleryPhotoIsUploadedAsTheStepsPhoto() {
        val activity = startCapture(server, "t-gallery", TokenSettings().document("LT", "ID_CARD", "FRONT", "BACK"), true)
        val vm = activity.gallazaMainViewModel
        click(screen<DocumentNavigationHost>(activity), R.id.gallaza_imageview_camera_preview_session_upload_photo)
        answerPick(activity, 101, Activity.RESULT_OK, galleryPhoto())
        idleUntil { screen<UploadPhotoResultFragment>(activity)?.view != null }
        val upload = screen<UploadPhotoResultFragment>(activity)!!
        click(upload, R.id.gallaza_imageview_upload_choose_another_photo)
        answerPick(activity, 103, Activity.RESULT_CANCELED, null)
        assertEquals(upload, screen<UploadPhotoResultFragment>(activity))
        click(upload, R.id.gallaza_imageview_upload_choose_another_photo)
        answerPick(activity, 103, Activity.RESULT_OK, galleryPhoto())
        assertNotNull(upload.requireView().findViewById<ImageView>(R.id.gallaza_instacropperview_upload).drawable)
        click(upload, R.id.gallaza_button_upload_continue)
        idleUntil { server.identification("t-gallery").photos.containsKey("FRONT") }
        assertEquals("BACK", vm.currentStepName)
        idleUntil { screen<UploadPhotoResultFragment>(activity) == null }
        // Like a captured front, the uploaded crop is analysed.
        idleUntil { vm.updateDocumentResult.value is UpdateDocumentResult.Success }
    }
}
