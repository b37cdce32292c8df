package app.ui.language

import app.countries.dialog.ChoiceTestSupport
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallazaSdk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import verificationserver.TokenSettings
import verificationserver.VerificationServer

@RunWith(RobolectricTestRunner::class)
class LanguageSelectionTest {
    private val server = VerificationServer.start().also { System.setProperty("gallaza.baseUrl", it.url()) }
    private val s = ChoiceTestSupport(server)

    @After
    fun stop() = server.stop()

    /** Opened from the country screen; a tapped language is stored and applied, then the list closes; close and back close it too. */
    @Test
    fun languageChosenFromTheCountryScreenIsStoredAndApplied() {
        val a = s.start("t-lang", TokenSettings.defaults(), v2 = true, countrySkip = true)
        s.view<android.view.View>(a, R.id.gallaza_imageview_language_selection_button).performClick()
        s.idle(a)
        assertEquals(listOf("CountrySelectionFragment", "LanguageSelectionFragment"), s.screens(a))
        s.view<android.view.View>(a, R.id.gallaza_imageview_common_close_view).performClick()
        s.idle(a)
        assertEquals(listOf("CountrySelectionFragment"), s.screens(a))
        s.view<android.view.View>(a, R.id.gallaza_imageview_language_selection_button).performClick()
        s.idle(a)
        a.onBackPressed(); s.idle(a)
        assertEquals(listOf("CountrySelectionFragment"), s.screens(a))

        s.view<android.view.View>(a, R.id.gallaza_imageview_language_selection_button).performClick()
        s.idle(a)
        s.tapRow(a, R.id.gallaza_recyclerview_language_selection, 1)
        val chosen = a.gallazaMainViewModel.gallazaSettings.customLocale
        assertEquals(chosen, GallazaController.getInstance().settings.customLocale)
        assertEquals(chosen, a.resources.configuration.locale.language)
        assertEquals(listOf("CountrySelectionFragment"), s.screens(a))
    }
}
