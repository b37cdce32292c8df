package app.document.usecase

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.camera.croppingmaps.GallazaMainViewModel
import app.document.state.UpdateDocumentResult
import com.gallaza.gallazaSdk.NoDelayScheduler
import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.idCard
import com.gallaza.gallazaSdk.idle
import com.gallaza.gallazaSdk.idleUntil
import com.gallaza.gallazaSdk.photo
import com.gallaza.gallazaSdk.selectFirstDocument
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DocumentAnalysisTest : ServerTest() {

    private fun confirmFront(): GallazaMainViewModel {
        val vm = start("t-analysis", idCard(), v2 = true).gallazaMainViewModel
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
        RxJavaPlugins.setIoSchedulerHandler { NoDelayScheduler(it) }
        RxJavaPlugins.setComputationSchedulerHandler { NoDelayScheduler(it) }
        val vm = confirmFront()
        idleUntil { vm.updateDocumentResult.value is UpdateDocumentResult.Failure }
        repeat(5) { idle(); Thread.sleep(50) }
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
