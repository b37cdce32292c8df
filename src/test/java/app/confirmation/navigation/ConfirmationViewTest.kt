/*
 * Checks the confirmation screen in both designs: its continue button, the ID-check liveness
 * switch and the back action. The confirmation helper brings each activity to that screen. Every
 * test then clicks or presses back, idles, and reads the screen list, the view model or the
 * server's record for the token.
 */
package app.confirmation.navigation

import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.api.models.IssuingCountrySkippedEnum.IssuingCountrySkipped
import com.gallaza.gallazaSdk.click
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.idle
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC
import com.gallaza.gallazaSdk.passLegacyInitial
import com.gallaza.gallazaSdk.screens
import com.gallaza.gallazaSdk.tapRow
import com.gallazaSdk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import verificationserver.TokenSettings

@RunWith(RobolectricTestRunner::class)
class ConfirmationViewTest : ServerTest() {

    /**
     * Starts the SDK on the token, marking the issuing country as skipped when asked. It passes
     * the legacy initial screen where needed and taps the first document row, then asserts that
     * the confirmation is the only screen.
     */
    private fun confirmation(token: String, settings: TokenSettings, v2: Boolean, countrySkip: Boolean = false): GallazaMainActivity {
        val a = start(token, settings, v2) { if (countrySkip) issuingCountrySkippedEnum = IssuingCountrySkipped }
        idle(30)
        if (!v2) passLegacyInitial(a)
        // The tap happens only when the selection is shown, since a skipped single document type
        // already lands on the confirmation.
        if ("DocumentSelectionFragment" in screens(a)) tapRow(a, R.id.gallaza_document_selection_screen_recycler_view, 0)
        assertEquals(listOf("ConfirmationViewFragment"), screens(a))
        return a
    }

    /** In each design continue sends the type to the server and opens the capture of its first step. */
    @Test
    fun continueSendsTheTypeAndOpensTheCapture() {
        for (v2 in listOf(false, true)) {
            // Each design gets its own token, so the server's record for one run cannot hold the
            // other run's type.
            val a = confirmation("t-go-$v2", TokenSettings.defaults(), v2)
            click(a, R.id.gallaza_button_confirmation_view_begin_identification)
            idle(30)
            assertEquals(true, screens(a).first().startsWith("DocumentsCameraSession"))
            assertEquals(a.gallazaMainViewModel.currentDocumentType!!.documentTypeEnum.name, server.identification("t-go-$v2").documentType)
        }
    }

    /** When the partner settings ask for the ID-check liveness, continue starts it from the confirmation instead of the capture. */
    @Test
    fun continueStartsTheIdCheckLivenessWhenThePartnerAsksForIt() {
        val a = confirmation("t-idcheck", TokenSettings.defaults().apply { useLivenessIdCheck = true }, v2 = true)
        click(a, R.id.gallaza_button_confirmation_view_begin_identification)
        idle(30)
        // The use case records the confirmation as its parent, and no capture screen is opened.
        assertEquals(ZoomIdCheckInitializationParentVC.ConfirmationView, a.idCheckUseCase!!.zoomIdCheckInitializationParentVC)
        assertEquals(false, screens(a).any { it.startsWith("DocumentsCameraSession") })
    }

    /** A single document type skips the selection; back then goes where BackNavigationDecider says. */
    @Test
    fun backGoesWhereTheDeciderSays() {
        val a = confirmation("t-back", TokenSettings.defaults(), v2 = true)
        a.onBackPressed(); idle(30)
        assertEquals(listOf("DocumentSelectionFragment"), screens(a))

        val single = TokenSettings().document("LT", "PASSPORT", "FRONT", "FACE").apply { skipDocumentSelection = true }
        val b = confirmation("t-single", single, v2 = true)
        b.onBackPressed(); idle(30)
        // Document selection was skipped, so back goes one screen further, to the country
        // selection.
        assertEquals(listOf("CountrySelectionFragment"), screens(b))

        val c = confirmation("t-both", TokenSettings().document("LT", "PASSPORT", "FRONT", "FACE").apply { skipDocumentSelection = true }, v2 = true, countrySkip = true)
        c.onBackPressed(); idle(30)
        // With the country skipped as well, back shows a dialog and the confirmation stays the
        // only screen.
        assertEquals(true, ShadowDialog.getLatestDialog()?.isShowing)
        assertEquals(listOf("ConfirmationViewFragment"), screens(c))
    }
}
