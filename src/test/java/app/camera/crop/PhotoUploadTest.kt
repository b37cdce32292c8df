/*
 * Checks the two routes by which a confirmed step photo reaches the test server. Each test starts
 * the SDK on the token registered before it, selects the first document and uploads a FRONT photo.
 * It then waits until the server holds that photo and reads which route stored it.
 */
package app.camera.crop

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.NoDelayScheduler
import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.idCard
import com.gallaza.gallazaSdk.idleUntil
import com.gallaza.gallazaSdk.photo
import com.gallaza.gallazaSdk.selectFirstDocument
import com.gallaza.gallazaSdk.startSdk
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoUploadTest : ServerTest() {

    @Before
    fun registerToken() {
        // Runs before each test, so the token that both tests pass to GallazaSettings is already
        // known to the server, with the ID card settings.
        server.registerToken("t-upload", idCard())
    }

    @Test
    fun aConfirmedPhotoGoesThroughThePresignedFormAndShowsAsUploaded() {
        val vm = startSdk(GallazaSettings("t-upload")).gallazaMainViewModel
        selectFirstDocument(vm)
        vm.uploadStepPhoto("FRONT", photo(), false)
        idleUntil { server.identification("t-upload").photos.containsKey("FRONT") }
        assertEquals("presigned", server.identification("t-upload").photos["FRONT"]!!.via)
    }

    @Test
    fun aRejectedPresignedUploadFallsBackToTheStreamUpload() {
        // Both handlers are set before startSdk, so the io and computation schedulers the SDK asks
        // for afterwards come wrapped in NoDelayScheduler.
        RxJavaPlugins.setIoSchedulerHandler { NoDelayScheduler(it) }
        RxJavaPlugins.setComputationSchedulerHandler { NoDelayScheduler(it) }
        val vm = startSdk(GallazaSettings("t-upload")).gallazaMainViewModel
        selectFirstDocument(vm)
        // An empty file is refused by the presigned form; the stream upload sends the base64.
        val empty = File.createTempFile("empty", ".jpg")
        vm.uploadStepPhoto("FRONT", empty, "aGVsbG8=", false)
        idleUntil { server.identification("t-upload").photos.containsKey("FRONT") }
        val stored = server.identification("t-upload").photos["FRONT"]!!
        assertEquals("stream", stored.via)
        // The stored bytes must be the decoded base64 string, which shows that the stream route
        // sent the string rather than the empty file.
        assertEquals("hello", String(stored.bytes))
    }
}
