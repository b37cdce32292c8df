package app.flow.view

import app.camera.crop.PhotoUploadTestSupport.idleUntil
import app.camera.crop.PhotoUploadTestSupport.photo
import app.camera.crop.PhotoUploadTestSupport.selectFirstDocument
import app.camera.crop.PhotoUploadTestSupport.start
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.idenfysdk.core.networking.models.requestBodies.LivenessCheck
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import verificationserver.TokenSettings
import verificationserver.VerificationServer

@RunWith(RobolectricTestRunner::class)
class IdentificationFlowPresenterTest {
    private lateinit var server: VerificationServer

    @Before
    fun startServer() {
        server = VerificationServer.start()
        System.setProperty("gallaza.baseUrl", server.url())
    }

    @After
    fun stopServer() = server.stop()

    /** Type, country and liveness (off) are settled at the start; processing waits for the last photo. */
    @Test
    fun processingStartsOnlyOnceEveryPhotoIsUploaded() {
        server.registerToken("t-process", TokenSettings().document("LT", "ID_CARD", "FRONT", "BACK"))
        val vm = start(GallazaSettings("t-process").apply { isDesignV2FlowEnabled = true }).gallazaMainViewModel
        val stored = server.identification("t-process")
        selectFirstDocument(vm)
        vm.confirmDocumentPhoto(photo())
        idleUntil { stored.photos.containsKey("FRONT") }
        repeat(10) { idleUntil { true }; Thread.sleep(30) }
        assertEquals(0L, stored.processingStartedAt)
        vm.confirmDocumentPhoto(photo())
        idleUntil { stored.processingStartedAt > 0 }
        assertEquals(setOf("FRONT", "BACK"), stored.photos.keys)
    }

    /** With liveness on, the uploaded photos are not enough: the finished liveness check lets processing start. */
    @Test
    fun processingWaitsForTheLivenessCheck() {
        server.registerToken("t-liveness", TokenSettings().document("LT", "PASSPORT", "FRONT", "FACE").apply { liveness = true })
        val vm = start(GallazaSettings("t-liveness").apply { isDesignV2FlowEnabled = true }).gallazaMainViewModel
        val stored = server.identification("t-liveness")
        selectFirstDocument(vm)
        vm.confirmDocumentPhoto(photo())
        vm.confirmFacePhoto(photo(), true)
        idleUntil { stored.photos.keys.containsAll(listOf("FRONT", "FACE")) }
        repeat(10) { idleUntil { true }; Thread.sleep(30) }
        assertEquals(0L, stored.processingStartedAt)
        vm.onLivenessCompleted(LivenessCheck("t-liveness", "ZmFjZQ==", arrayOf("dHJhaWw="), "aW1hZ2U="), null)
        idleUntil { stored.processingStartedAt > 0 }
        assertTrue(stored.photos.containsKey("LIVENESS"))
    }
}
