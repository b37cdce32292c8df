package com.gallaza.gallazaSdk.core.ui.view

import android.os.Looper
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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

    @Test
    fun sessionTimerRunsOutAfterFiveMinutesWhileTheActivityIsVisible() {
        val activity = startSdk(GallazaSettings("t-life")).get()
        afterSplash(activity)
        activity.gallazaMainViewModel.startIdentification()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        val timer = activity.gallazaMainViewModel.countdownTimer
        assertEquals(true, timer.remainingMillis() in 1L..180_000L)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4))
        assertEquals(0L, timer.remainingMillis())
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
