/*
 * Checks when the SDK starts processing by reading the server's stored identification.
 * processingStartedAt stays 0 until the last photo is uploaded and, with liveness on, until
 * onLivenessCompleted has run. Each test drives the view model directly, confirming photos one
 * step at a time and waiting for the step name to change between them.
 */
package app.flow.view

import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.idCard
import com.gallaza.gallazaSdk.idle
import com.gallaza.gallazaSdk.idleUntil
import com.gallaza.gallazaSdk.photo
import com.gallaza.gallazaSdk.selectFirstDocument
import com.gallaza.idenfysdk.core.networking.models.requestBodies.LivenessCheck
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import verificationserver.TokenSettings

@RunWith(RobolectricTestRunner::class)
class IdentificationFlowPresenterTest : ServerTest() {

    /** Type, country and liveness (off) are settled at the start; processing waits for the last photo. */
    @Test
    fun processingStartsOnlyOnceEveryPhotoIsUploaded() {
        val vm = start("t-process", idCard(), v2 = true).gallazaMainViewModel
        val stored = server.identification("t-process")
        selectFirstDocument(vm)
        vm.confirmDocumentPhoto(photo())
        // The front's analysis answers: the back follows.
        idleUntil { vm.currentStepName == "BACK" }
        assertTrue(stored.photos.containsKey("FRONT"))
        // Zero means processing has not started, and with only FRONT uploaded it must still be
        // zero.
        assertEquals(0L, stored.processingStartedAt)
        vm.confirmDocumentPhoto(photo())
        idleUntil { stored.processingStartedAt > 0 }
        // The set comparison shows that processing started with exactly these two photos and
        // nothing else uploaded.
        assertEquals(setOf("FRONT", "BACK"), stored.photos.keys)
    }

    /** With liveness on, the uploaded photos are not enough: the finished liveness check lets processing start. */
    @Test
    fun processingWaitsForTheLivenessCheck() {
        val vm = start("t-liveness", TokenSettings().document("LT", "PASSPORT", "FRONT", "FACE").apply { liveness = true }, v2 = true).gallazaMainViewModel
        val stored = server.identification("t-liveness")
        selectFirstDocument(vm)
        vm.confirmDocumentPhoto(photo())
        idleUntil { vm.currentStepName == "FACE" }
        vm.confirmFacePhoto(photo(), true)
        idleUntil { stored.photos.keys.containsAll(listOf("FRONT", "FACE")) }
        // About 300 ms of idling and sleeping gives a premature start time to happen before the
        // zero is checked.
        repeat(10) { idle(); Thread.sleep(30) }
        assertEquals(0L, stored.processingStartedAt)
        vm.onLivenessCompleted(LivenessCheck("t-liveness", "ZmFjZQ==", arrayOf("dHJhaWw="), "aW1hZ2U="), null)
        idleUntil { stored.processingStartedAt > 0 }
        // The completed check is itself stored as a LIVENESS photo.
        assertTrue(stored.photos.containsKey("LIVENESS"))
    }
}
