package com.gallaza.gallazaSdk.core.ui.view

import android.app.Activity
import android.os.Looper
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.api.models.IssuingCountrySkippedEnum
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import verificationserver.TokenSettings
import verificationserver.VerificationServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var server: VerificationServer

    @Before
    fun startServer() {
        server = VerificationServer.start()
        System.setProperty("gallaza.baseUrl", server.url())
    }

    @After
    fun stopServer() = server.stop()

    /** The host's start call brings the SDK up on the splash; the first screen after it is shown. */
    private fun start(settings: GallazaSettings): GallazaMainActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        GallazaController.getInstance().startIdentificationForResult(host, settings)
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(GallazaController.GALLAZA_IDENTIFICATION_REQUEST_CODE, started.requestCode)
        return Robolectric.buildActivity(GallazaMainActivity::class.java, started.intent).setup().get()
    }

    private fun screens(activity: GallazaMainActivity) = activity.supportFragmentManager.fragments.map { it.javaClass.simpleName }

    private fun screenAfterSplash(activity: GallazaMainActivity): List<String> {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val names = screens(activity)
            if (names.isNotEmpty() && "SplashScreenFragment" !in names) return names
            Thread.sleep(50)
        }
        return screens(activity)
    }

    @Test
    fun startShowsTheSplashThenTheDocumentSelection() {
        server.registerToken("t-start", TokenSettings.defaults())
        // The V2 design: the legacy one puts its country screen in the splash's place (CountrySelectionTest).
        val activity = start(GallazaSettings("t-start").apply { isDesignV2FlowEnabled = true })
        assertEquals(listOf("SplashScreenFragment"), screens(activity))
        assertEquals(listOf("DocumentSelectionFragment"), screenAfterSplash(activity))
        assertTrue(server.identification("t-start") != null)
    }

    @Test
    fun countrySkipWithoutDocumentSelectionEndsInTheSkipError() {
        server.registerToken("t-skip", TokenSettings.defaults().apply { showDocumentSelection = false })
        val settings = GallazaSettings("t-skip").apply {
            isDesignV2FlowEnabled = true
            issuingCountrySkippedEnum = IssuingCountrySkippedEnum.IssuingCountrySkipped
        }
        val activity = start(settings)
        screenAfterSplash(activity)
        assertEquals("ISSUING_COUNTRY_SKIP_NOT_AVAILABLE", activity.gallazaMainViewModel.errors.value?.gallazaErrorResponse?.identifier)
    }
}
