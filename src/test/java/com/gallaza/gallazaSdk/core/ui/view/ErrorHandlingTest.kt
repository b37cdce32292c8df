package com.gallaza.gallazaSdk.core.ui.view

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.innersdkinitialization.GallazaInitializationMethod
import app.camera.crop.PhotoUploadTestSupport
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import verificationserver.TokenSettings
import verificationserver.VerificationServer

@RunWith(RobolectricTestRunner::class)
class ErrorHandlingTest {
    private lateinit var server: VerificationServer

    @Before
    fun startServer() {
        server = VerificationServer.start()
        System.setProperty("gallaza.baseUrl", server.url())
    }

    @After
    fun stopServer() {
        RxJavaPlugins.reset()
        server.stop()
    }

    /** The error dialog shows [message]; its button hands the error to the host as ERROR_CODE with ON_ERROR. */
    private fun hostGetsTheError(activity: GallazaMainActivity, message: Int, identifier: String) {
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(message), dialog.findViewById<android.widget.TextView>(android.R.id.message)?.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(GallazaController.ERROR_CODE, shadowOf(activity).resultCode)
        val error = shadowOf(activity).resultIntent.getParcelableExtra<GallazaErrorResponse>("ON_ERROR")
        assertEquals(identifier, error?.identifier)
    }

    @Test
    fun invalidTokenIsShownThenHandedToTheHostAsErrorCode() {
        val activity = startSdk(GallazaSettings("t-unknown")).get()
        idleUntil { activity.gallazaMainViewModel.errorLiveData().value != null }
        hostGetsTheError(activity, com.gallazaSdk.R.string.gallaza_core_error_session_expired, "TOKEN_NOT_VALID")
    }

    /** No attempts left: the server refuses to start processing; with a manual token the handler's error ends the session. */
    @Test
    fun tooManyAttemptsAtProcessingIsHandedToTheHostWithAManualToken() {
        RxJavaPlugins.setComputationSchedulerHandler { PhotoUploadTestSupport.NoDelayScheduler(it) }
        server.registerToken("t-many", TokenSettings().document("LT", "ID_CARD", "FRONT").apply { maxAttempts = 0 })
        val activity = PhotoUploadTestSupport.start(GallazaSettings("t-many").apply {
            gallazaInitializationMethod = GallazaInitializationMethod.MANUAL_SDK_AUTHENTICATION_TOKEN
        })
        val vm = activity.gallazaMainViewModel
        PhotoUploadTestSupport.selectFirstDocument(vm)
        vm.confirmDocumentPhoto(PhotoUploadTestSupport.photo())
        idleUntil { vm.errorLiveData().value != null }
        hostGetsTheError(activity, com.gallazaSdk.R.string.gallaza_core_error_too_many_reattempts, "TOO_MANY_REATTEMPTS")
    }
}
