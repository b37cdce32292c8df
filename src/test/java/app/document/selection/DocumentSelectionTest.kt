package app.document.selection

import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.idle
import com.gallaza.gallazaSdk.passLegacyInitial
import com.gallaza.gallazaSdk.screens
import com.gallaza.gallazaSdk.tapRow
import com.gallazaSdk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import verificationserver.TokenSettings

@RunWith(RobolectricTestRunner::class)
class DocumentSelectionTest : ServerTest() {

    /** In each design the server's types for the country are listed; the tapped one becomes the current type and the confirmation opens. */
    @Test
    fun documentTypeChoiceOpensTheConfirmation() {
        for (v2 in listOf(false, true)) {
            val token = "t-doc-$v2"
            val a = start(token, TokenSettings.defaults(), v2)
            idle(30)
            if (!v2) passLegacyInitial(a)
            assertEquals(listOf("DocumentSelectionFragment"), screens(a))
            tapRow(a, R.id.gallaza_document_selection_screen_recycler_view, 0)
            val listed = server.identification(token).offeredDocuments().keys.first()
            assertEquals(listed, a.gallazaMainViewModel.currentDocumentType!!.documentTypeEnum.name)
            assertEquals(listOf("ConfirmationViewFragment"), screens(a))
        }
    }
}
