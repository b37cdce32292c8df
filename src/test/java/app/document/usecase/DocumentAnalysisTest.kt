package app.document.usecase

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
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
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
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
        // The analysed document replaces the chosen one; its first step is the one after the front.
        assertSame(success.updatedDocument, vm.documentTypeClass)
        assertEquals("BACK", vm.currentStepName)
    }

    @Test
    fun pollingTheSameFrontStopsAfterItsAttemptsAsAFailure() {
        RxJavaPlugins.setIoSchedulerHandler { PhotoUploadTestSupport.NoDelayScheduler(it) }
        RxJavaPlugins.setComputationSchedulerHandler { PhotoUploadTestSupport.NoDelayScheduler(it) }
        val vm = confirmFront()
        idleUntil { vm.updateDocumentResult.value is UpdateDocumentResult.Failure }
        repeat(5) { idleUntil { true }; Thread.sleep(50) }
        assertEquals(UpdateDocumentResult.Failure, vm.updateDocumentResult.value)
        // The next result screen tells of it; accepting goes back to the camera of that step.
        vm.processPhoto(photo(), false)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { vm.documentCameraStatus().value == true }
        assertEquals(UpdateDocumentResult.Loading, vm.updateDocumentResult.value)
        assertEquals("BACK", vm.currentStepName)
    }
}
