package app.camera.crop

import app.camera.crop.PhotoUploadTestSupport.idleUntil
import app.camera.crop.PhotoUploadTestSupport.photo
import app.camera.crop.PhotoUploadTestSupport.selectFirstDocument
import app.camera.crop.PhotoUploadTestSupport.start
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import verificationserver.TokenSettings
import verificationserver.VerificationServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoUploadTest {
    private lateinit var server: VerificationServer

    @Before
    fun startServer() {
        server = VerificationServer.start()
        System.setProperty("gallaza.baseUrl", server.url())
        server.registerToken("t-upload", TokenSettings().document("LT", "ID_CARD", "FRONT", "BACK"))
    }

    @After
    fun stopServer() {
        RxJavaPlugins.reset()
        server.stop()
    }

    @Test
    fun aConfirmedPhotoGoesThroughThePresignedFormAndShowsAsUploaded() {
        val vm = start(GallazaSettings("t-upload")).gallazaMainViewModel
        selectFirstDocument(vm)
        vm.uploadStepPhoto("FRONT", photo(), false)
        idleUntil { server.identification("t-upload").photos.containsKey("FRONT") }
        assertEquals("presigned", server.identification("t-upload").photos["FRONT"]!!.via)
    }

    @Test
    fun aRejectedPresignedUploadFallsBackToTheStreamUpload() {
        RxJavaPlugins.setIoSchedulerHandler { PhotoUploadTestSupport.NoDelayScheduler(it) }
        RxJavaPlugins.setComputationSchedulerHandler { PhotoUploadTestSupport.NoDelayScheduler(it) }
        val vm = start(GallazaSettings("t-upload")).gallazaMainViewModel
        selectFirstDocument(vm)
        // An empty file is refused by the presigned form; the stream upload sends the base64.
        val empty = File.createTempFile("empty", ".jpg")
        vm.uploadStepPhoto("FRONT", empty, "aGVsbG8=", false)
        idleUntil { server.identification("t-upload").photos.containsKey("FRONT") }
        val stored = server.identification("t-upload").photos["FRONT"]!!
        assertEquals("stream", stored.via)
        assertEquals("hello", String(stored.bytes))
    }
}
