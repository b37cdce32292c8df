package app.document.selection

import app.countries.dialog.ChoiceTestSupport
import com.gallazaSdk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import verificationserver.TokenSettings
import verificationserver.VerificationServer

@RunWith(RobolectricTestRunner::class)
class DocumentSelectionTest {
    private val server = VerificationServer.start().also { System.setProperty("gallaza.baseUrl", it.url()) }
    private val s = ChoiceTestSupport(server)

    @After
    fun stop() = server.stop()

    /** In each design the server's types for the country are listed; the tapped one becomes the current type and the confirmation opens. */
    @Test
    fun documentTypeChoiceOpensTheConfirmation() {
        for (v2 in listOf(false, true)) {
            val token = "t-doc-$v2"
            val a = s.start(token, TokenSettings.defaults(), v2)
            if (!v2) s.passLegacyInitial(a)
            assertEquals(listOf("DocumentSelectionFragment"), s.screens(a))
            s.tapRow(a, R.id.gallaza_document_selection_screen_recycler_view, 0)
            val listed = server.identification(token).offeredDocuments().keys.first()
            assertEquals(listed, a.gallazaMainViewModel.currentDocumentType!!.documentTypeEnum.name)
            assertEquals(listOf("ConfirmationViewFragment"), s.screens(a))
        }
    }
}
