package app.document.ui

import android.view.View
import app.camera.crop.PhotoUploadTestSupport.idleUntil
import app.camera.crop.PhotoUploadTestSupport.photo
import app.camera.crop.PhotoUploadTestSupport.selectFirstDocument
import app.camera.crop.PhotoUploadTestSupport.start
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallazaSdk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import verificationserver.TokenSettings
import verificationserver.VerificationServer

@RunWith(RobolectricTestRunner::class)
class DocumentPhotoResultTest {
    private lateinit var server: VerificationServer

    @Before
    fun startServer() {
        server = VerificationServer.start()
        System.setProperty("gallaza.baseUrl", server.url())
    }

    @After
    fun stopServer() = server.stop()

    private fun resultScreen(activity: GallazaMainActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<DocumentPhotoResultFragment>().singleOrNull()

    /** Runs the front photo through its result screen: Next uploads it and opens the back's capture. */
    private fun confirmFront(token: String, v2: Boolean, next: Int) {
        server.registerToken(token, TokenSettings().document("LT", "ID_CARD", "FRONT", "BACK"))
        val activity = start(GallazaSettings(token).apply { isDesignV2FlowEnabled = v2 })
        val vm = activity.gallazaMainViewModel
        selectFirstDocument(vm)
        vm.processPhoto(photo(), false)
        idleUntil { resultScreen(activity)?.view != null }
        resultScreen(activity)!!.requireView().findViewById<View>(next).performClick()
        idleUntil { server.identification(token).photos.containsKey("FRONT") }
        assertEquals("BACK", vm.currentStepName)
        assertEquals(null, resultScreen(activity))
    }

    @Test
    fun v2NextUploadsTheFrontAndMovesToTheBack() = confirmFront("t-result-v2", true, R.id.gallaza_button_photo_result_next_step)

    @Test
    fun legacyNextUploadsTheFrontAndMovesToTheBack() = confirmFront("t-result-v1", false, R.id.nextButton)

    private fun retake(v2: Boolean, retake: Int) {
        server.registerToken("t-retake", TokenSettings().document("LT", "ID_CARD", "FRONT", "BACK"))
        val activity = start(GallazaSettings("t-retake").apply { isDesignV2FlowEnabled = v2 })
        val vm = activity.gallazaMainViewModel
        selectFirstDocument(vm)
        vm.processPhoto(photo(), false)
        idleUntil { resultScreen(activity)?.view != null }
        resultScreen(activity)!!.requireView().findViewById<View>(retake).performClick()
        idleUntil { resultScreen(activity) == null }
        assertEquals("FRONT", vm.currentStepName)
        assertEquals(true, vm.documentCameraStatus().value)
    }

    @Test
    fun v2RetakeReturnsToTheCaptureOfTheSameSide() = retake(true, R.id.gallaza_imageview_photo_result_retake_photo)

    @Test
    fun legacyRetakeReturnsToTheCaptureOfTheSameSide() = retake(false, R.id.recreateButton)
}
