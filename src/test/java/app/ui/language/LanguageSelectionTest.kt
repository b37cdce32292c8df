/*
 * Checks the language list that opens over the V2 country selection screen. The list is opened
 * three times: it is dismissed with its close view, then with back, and finally a row is chosen.
 * After each, only the country screen may remain. The chosen code must appear in the view model's
 * settings, in the controller singleton's settings and in the activity's resource configuration.
 */
package app.ui.language

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.api.models.IssuingCountrySkippedEnum.IssuingCountrySkipped
import com.gallaza.gallazaSdk.click
import com.gallaza.gallazaSdk.idle
import com.gallaza.gallazaSdk.screens
import com.gallaza.gallazaSdk.tapRow
import com.gallazaSdk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import verificationserver.TokenSettings

@RunWith(RobolectricTestRunner::class)
class LanguageSelectionTest : ServerTest() {

    /** Opened from the country screen; a tapped language is stored and applied, then the list closes; close and back close it too. */
    @Test
    fun languageChosenFromTheCountryScreenIsStoredAndApplied() {
        // The setup lambda runs on GallazaSettings before the SDK starts. idle(30) gives 3 s of
        // looper time for the server's answers to arrive.
        val a = start("t-lang", TokenSettings.defaults(), v2 = true) { issuingCountrySkippedEnum = IssuingCountrySkipped }
        idle(30)
        click(a, R.id.gallaza_imageview_language_selection_button)
        idle(30)
        // screens keeps the fragment manager's order, so the list is stacked over the country
        // screen instead of replacing it.
        assertEquals(listOf("CountrySelectionFragment", "LanguageSelectionFragment"), screens(a))
        click(a, R.id.gallaza_imageview_common_close_view)
        idle(30)
        assertEquals(listOf("CountrySelectionFragment"), screens(a))
        click(a, R.id.gallaza_imageview_language_selection_button)
        idle(30)
        a.onBackPressed(); idle(30)
        assertEquals(listOf("CountrySelectionFragment"), screens(a))

        click(a, R.id.gallaza_imageview_language_selection_button)
        idle(30)
        // Row 0 is Bulgarian, one of the SDK's languages (the list is in code order).
        tapRow(a, R.id.gallaza_recyclerview_language_selection, 0)
        val chosen = a.gallazaMainViewModel.gallazaSettings.customLocale
        assertEquals("bg", chosen)
        assertEquals(chosen, GallazaController.getInstance().settings.customLocale)
        // This shows the locale was applied to the activity's resources, not only stored.
        assertEquals(chosen, a.resources.configuration.locale.language)
        assertEquals(listOf("CountrySelectionFragment"), screens(a))
    }
}
