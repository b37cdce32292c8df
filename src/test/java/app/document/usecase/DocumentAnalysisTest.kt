package app.document.usecase

import app.camera.crop.PhotoUploadTestSupport
import app.camera.crop.PhotoUploadTestSupport.idleUntil
import app.camera.crop.PhotoUploadTestSupport.photo
import app.camera.crop.PhotoUploadTestSupport.selectFirstDocument
import app.camera.crop.PhotoUploadTestSupport.start
import app.camera.croppingmaps.GallazaMainViewModel
import app.document.state.UpdateDocumentResult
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

@RunWith(RobolectricTestRunner::class)
class DocumentAnalysisTest {
    private lateinit var server: VerificationServer

    @Before
    fun startServer() {
        server = VerificationServer.start()
        System.setProperty("gallaza.baseUrl", server.url())
        server.registerToken("t-analysis", TokenSettings().document("LT", "ID_CARD", "FRONT", "BACK"))
    }

    @After
    fun stopServer() {
        RxJavaPlugins.reset()
        server.stop()
    }

    private fun confirmFront(): GallazaMainViewModel {
        val vm = start(GallazaSettings("t-analysis").apply { isDesignV2FlowEnabled = true }).gallazaMainViewModel
        selectFirstDocument(vm)
        vm.confirmDocumentPhoto(photo())
        return vm
    }

    @Test
    fun theAnalysisOfTheUploadedFrontReachesTheDialogWithTheStepsLeft() {
        val vm = confirmFront()
        idleUntil { vm.updateDocumentResult.value != null }
        val success = vm.updateDocumentResult.value as UpdateDocumentResult.Success
        assertEquals(listOf("BACK"), success.updatedDocument.combinedStepList.map { it.name })
    }

    @Test
    fun pollingTheSameFrontStopsAfterItsAttemptsAsAFailure() {
        RxJavaPlugins.setIoSchedulerHandler { PhotoUploadTestSupport.NoDelayScheduler(it) }
        RxJavaPlugins.setComputationSchedulerHandler { PhotoUploadTestSupport.NoDelayScheduler(it) }
        val vm = confirmFront()
        idleUntil { vm.updateDocumentResult.value is UpdateDocumentResult.Failure }
        repeat(5) { idleUntil { true }; Thread.sleep(50) }
        assertEquals(UpdateDocumentResult.Failure, vm.updateDocumentResult.value)
    }
}
