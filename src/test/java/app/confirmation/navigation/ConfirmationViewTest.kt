package app.confirmation.navigation

import app.countries.dialog.ChoiceTestSupport
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC
import com.gallazaSdk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import verificationserver.TokenSettings
import verificationserver.VerificationServer

@RunWith(RobolectricTestRunner::class)
class ConfirmationViewTest {
    private val server = VerificationServer.start().also { System.setProperty("gallaza.baseUrl", it.url()) }
    private val s = ChoiceTestSupport(server)

    @After
    fun stop() = server.stop()

    private fun confirmation(token: String, settings: TokenSettings, v2: Boolean, countrySkip: Boolean = false): GallazaMainActivity {
        val a = s.start(token, settings, v2, countrySkip)
        if (!v2) s.passLegacyInitial(a)
        if ("DocumentSelectionFragment" in s.screens(a)) s.tapRow(a, R.id.gallaza_document_selection_screen_recycler_view, 0)
        assertEquals(listOf("ConfirmationViewFragment"), s.screens(a))
        return a
    }

    /** In each design continue sends the type to the server and opens the capture of its first step. */
    @Test
    fun continueSendsTheTypeAndOpensTheCapture() {
        for (v2 in listOf(false, true)) {
            val a = confirmation("t-go-$v2", TokenSettings.defaults(), v2)
            s.view<android.view.View>(a, R.id.gallaza_button_confirmation_view_begin_identification).performClick()
            s.idle(a)
            assertEquals(true, s.screens(a).first().startsWith("DocumentsCameraSession"))
            assertEquals(a.gallazaMainViewModel.currentDocumentType!!.documentTypeEnum.name, server.identification("t-go-$v2").documentType)
        }
    }

    /** When the partner settings ask for the ID-check liveness, continue starts it from the confirmation instead of the capture. */
    @Test
    fun continueStartsTheIdCheckLivenessWhenThePartnerAsksForIt() {
        val a = confirmation("t-idcheck", TokenSettings.defaults().apply { useLivenessIdCheck = true }, v2 = true)
        s.view<android.view.View>(a, R.id.gallaza_button_confirmation_view_begin_identification).performClick()
        s.idle(a)
        assertEquals(ZoomIdCheckInitializationParentVC.ConfirmationView, a.idCheckUseCase!!.zoomIdCheckInitializationParentVC)
        assertEquals(false, s.screens(a).any { it.startsWith("DocumentsCameraSession") })
    }

    /** A single document type skips the selection; back then goes where BackNavigationDecider says. */
    @Test
    fun backGoesWhereTheDeciderSays() {
        val a = confirmation("t-back", TokenSettings.defaults(), v2 = true)
        a.onBackPressed(); s.idle(a)
        assertEquals(listOf("DocumentSelectionFragment"), s.screens(a))

        val single = TokenSettings().document("LT", "PASSPORT", "FRONT", "FACE").apply { skipDocumentSelection = true }
        val b = confirmation("t-single", single, v2 = true)
        b.onBackPressed(); s.idle(b)
        assertEquals(listOf("CountrySelectionFragment"), s.screens(b))

        val c = confirmation("t-both", TokenSettings().document("LT", "PASSPORT", "FRONT", "FACE").apply { skipDocumentSelection = true }, v2 = true, countrySkip = true)
        c.onBackPressed(); s.idle(c)
        assertEquals(true, ShadowDialog.getLatestDialog()?.isShowing)
        assertEquals(listOf("ConfirmationViewFragment"), s.screens(c))
    }
}
