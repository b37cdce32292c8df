package com.gallaza.gallazaSdk.core.ui.view

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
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
    fun stopServer() = server.stop()

    @Test
    fun invalidTokenIsShownThenHandedToTheHostAsErrorCode() {
        val activity = startSdk(GallazaSettings("t-unknown")).get()
        idleUntil { activity.gallazaMainViewModel.errorLiveData().value != null }
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(com.gallazaSdk.R.string.gallaza_core_error_session_expired), dialog.findViewById<android.widget.TextView>(android.R.id.message)?.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(GallazaController.ERROR_CODE, shadowOf(activity).resultCode)
        val error = shadowOf(activity).resultIntent.getParcelableExtra<GallazaErrorResponse>("ON_ERROR")
        assertEquals("TOKEN_NOT_VALID", error?.identifier)
    }
}
