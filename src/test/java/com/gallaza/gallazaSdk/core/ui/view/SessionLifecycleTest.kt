package com.gallaza.gallazaSdk.core.ui.view

import android.app.Activity
import android.os.Looper
import app.camera.photo.Issue7TestSupport
import app.network.api.ApiClientProvider
import com.gallaza.gallazaSdk.api.logging.GallazaSDKLoggingSettings.GallazaSDKLoggingEnum.FULL
import com.gallaza.gallazaSdk.api.logging.GallazaSDKLoggingSettings.GallazaSDKLoggingEnum.NONE
import com.gallaza.gallazaSdk.logging.utils.GallazaLoggingTypeEnum
import okhttp3.logging.HttpLoggingInterceptor
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import verificationserver.TokenSettings
import verificationserver.VerificationServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SessionLifecycleTest {
    private lateinit var server: VerificationServer

    @Before
    fun startServer() {
        server = VerificationServer.start()
        System.setProperty("gallaza.baseUrl", server.url())
        server.registerToken("t-life", TokenSettings.defaults())
    }

    @After
    fun stopServer() = server.stop()

    /**
     * The five-minute session timer runs out on the capture screen: the timeout check takes the camera back action,
     * which leaves the flow (with the legacy initial screen below the capture it resets the flags instead).
     */
    @Test
    fun sessionTimeoutOnTheCaptureScreenEndsTheSession() {
        val activity = Issue7TestSupport.startCapture(server, "t-time", TokenSettings.defaults(), v2 = true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4))
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    /** FULL logging: the HTTP interceptor logs bodies and the screens' events (here the splash's) are written; NONE: neither. */
    @Test
    fun loggingSettingReachesTheHttpInterceptorAndTheRemoteLogger() {
        val tag = GallazaLoggingTypeEnum.SPLASHSCREEN.tag
        for ((level, http) in listOf(FULL to HttpLoggingInterceptor.Level.BODY, NONE to HttpLoggingInterceptor.Level.NONE)) {
            ShadowLog.clear()
            afterSplash(startSdk(GallazaSettings("t-life").apply { sdkLogging = level }).get())
            assertEquals(http, ApiClientProvider.loggingInterceptor.level)
            assertEquals(level == FULL, ShadowLog.getLogsForTag(tag).any { it.msg == "onResume" })
        }
    }

    @Test
    fun recreationResumesOnTheSameScreen() {
        val controller = startSdk(GallazaSettings("t-life"))
        val before = afterSplash(controller.get())
        controller.recreate()
        idleUntil { screensOf(controller.get()).isNotEmpty() }
        assertEquals(before, screensOf(controller.get()))
    }
}
