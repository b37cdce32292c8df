/*
 * Runs the SDK under Robolectric against the ServerTest server and checks three lifecycle cases:
 * the session timer ending the flow on the capture screen, the logging setting reaching both the
 * HTTP interceptor and the tag log, and activity recreation keeping the screen list. Each test
 * starts the SDK through the shared helpers, then advances the main looper or waits with idleUntil
 * before asserting.
 */
package com.gallaza.gallazaSdk.core.ui.view

import android.app.Activity
import android.os.Looper
import app.network.api.ApiClientProvider
import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.afterSplash
import com.gallaza.gallazaSdk.idleUntil
import com.gallaza.gallazaSdk.screens
import com.gallaza.gallazaSdk.startSdk
import com.gallaza.gallazaSdk.startSdkController
import com.gallaza.gallazaSdk.api.logging.GallazaSDKLoggingSettings.GallazaSDKLoggingEnum.FULL
import com.gallaza.gallazaSdk.api.logging.GallazaSDKLoggingSettings.GallazaSDKLoggingEnum.NONE
import com.gallaza.gallazaSdk.logging.utils.GallazaLoggingTypeEnum
import okhttp3.logging.HttpLoggingInterceptor
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SessionLifecycleTest : ServerTest() {

    @Before
    fun registerToken() {
        // Registered before every test because the logging and recreation tests start on the
        // "t-life" token; the timeout test hands its own token to startCapture.
        server.registerToken("t-life", TokenSettings.defaults())
    }

    /**
     * The five-minute session timer runs out on the capture screen: the timeout check takes the camera back action,
     * which leaves the flow (with the legacy initial screen below the capture it resets the flags instead).
     */
    @Test
    fun sessionTimeoutOnTheCaptureScreenEndsTheSession() {
        val activity = startCapture("t-time", TokenSettings.defaults(), v2 = true)
        // Four paused minutes fall short of the five-minute timer, so the activity must still run;
        // the next two minutes (six in all) pass it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4))
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        assertTrue(activity.isFinishing)
        // The host sees the timeout as a cancelled result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    /** FULL logging: the HTTP interceptor logs bodies and the screens' events (here the splash's) are written; NONE: neither. */
    @Test
    fun loggingSettingReachesTheHttpInterceptorAndTheRemoteLogger() {
        val tag = GallazaLoggingTypeEnum.SPLASHSCREEN.tag
        for ((level, http) in listOf(FULL to HttpLoggingInterceptor.Level.BODY, NONE to HttpLoggingInterceptor.Level.NONE)) {
            // Cleared on each pass so the NONE pass cannot see the onResume entry that the FULL
            // pass wrote.
            ShadowLog.clear()
            afterSplash(startSdk(GallazaSettings("t-life").apply { sdkLogging = level }))
            assertEquals(http, ApiClientProvider.loggingInterceptor.level)
            assertEquals(level == FULL, ShadowLog.getLogsForTag(tag).any { it.msg == "onResume" })
        }
    }

    @Test
    fun recreationResumesOnTheSameScreen() {
        val controller = startSdkController(GallazaSettings("t-life"))
        val before = afterSplash(controller.get())
        controller.recreate()
        // The recreated activity brings its screens back only after recreate returns, so the test
        // waits for at least one before comparing the whole list.
        idleUntil { screens(controller.get()).isNotEmpty() }
        assertEquals(before, screens(controller.get()))
    }
}
