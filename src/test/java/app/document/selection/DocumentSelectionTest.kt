/*
 * Checks the document type list in both designs and the adapter that backs it. documentList starts
 * the SDK with default settings and, for the legacy design, passes its initial screen. The tests
 * then tap rows and follow the choice to the view model, the confirmation and the server. A
 * switched choice is traced through continue, a fed photo and its result screen to show that only
 * the last type is sent. The adapter is also bound by hand, outside any activity.
 */
package app.document.selection

import android.content.Context
import android.graphics.Typeface
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import app.documents.ui.DocumentTypeAdapter
import app.documents.ui.DocumentTypeListener
import app.document.ui.DocumentPhotoResultFragment
import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.click
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.idle
import com.gallaza.gallazaSdk.idleUntil
import com.gallaza.gallazaSdk.passLegacyInitial
import com.gallaza.gallazaSdk.photo
import com.gallaza.gallazaSdk.screen
import com.gallaza.gallazaSdk.screens
import com.gallaza.gallazaSdk.tapRow
import com.gallaza.gallazaSdk.uicomponents.GallaZaTextView
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeEnum
import com.gallazaSdk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import verificationserver.TokenSettings

@RunWith(RobolectricTestRunner::class)
class DocumentSelectionTest : ServerTest() {

    /** The SDK started on [token] in either design and brought to its document list. */
    private fun documentList(token: String, v2: Boolean): GallazaMainActivity {
        val a = start(token, TokenSettings.defaults(), v2)
        idle(30)
        if (!v2) passLegacyInitial(a)
        return a
    }

    /** In each design the server's types for the country are listed; the tapped one becomes the current type and the confirmation opens. */
    @Test
    fun documentTypeChoiceOpensTheConfirmation() {
        for (v2 in listOf(false, true)) {
            val token = "t-doc-$v2"
            val a = documentList(token, v2)
            assertEquals(listOf("DocumentSelectionFragment"), screens(a))
            tapRow(a, R.id.gallaza_document_selection_screen_recycler_view, 0)
            // Row 0 is expected to hold the first type the server offered, so the list must keep
            // the server's order.
            val listed = server.identification(token).offeredDocuments().keys.first()
            assertEquals(listed, a.gallazaMainViewModel.currentDocumentType!!.documentTypeEnum.name)
            assertEquals(listOf("ConfirmationViewFragment"), screens(a))
        }
    }

    /** A type chosen and left for another is not sent: only the second reaches the server, whose steps follow the front. */
    @Test
    fun onlyTheTypeChosenLastIsSent() {
        for (v2 in listOf(false, true)) {
            val token = "t-switch-$v2"
            val a = documentList(token, v2)
            val vm = a.gallazaMainViewModel
            tapRow(a, R.id.gallaza_document_selection_screen_recycler_view, 0)
            // With the default settings, row 0 is the ID card and row 1 the passport.
            assertEquals(DocumentTypeEnum.ID_CARD, vm.currentDocumentType!!.documentTypeEnum)
            // Back from the confirmation returns to the list; the server check below shows the
            // first choice was never sent.
            a.onBackPressed(); idle(30)
            tapRow(a, R.id.gallaza_document_selection_screen_recycler_view, 1)
            assertEquals(DocumentTypeEnum.PASSPORT, vm.currentDocumentType!!.documentTypeEnum)
            click(a, R.id.gallaza_button_confirmation_view_begin_identification)
            idleUntil { server.identification(token).documentType != null }
            // The photo is handed straight to the view model, so no camera capture is needed to
            // reach the front's result screen.
            vm.processPhoto(photo(), false)
            idleUntil { screen<DocumentPhotoResultFragment>(a)?.view != null }
            // The Next button has a different id in each design.
            click(screen<DocumentPhotoResultFragment>(a), if (v2) R.id.gallaza_button_photo_result_next_step else R.id.nextButton)
            idleUntil { screen<DocumentPhotoResultFragment>(a) == null }
            assertEquals(listOf("PASSPORT"), server.identification(token).documentTypesSent)
            // The passport's step after the front is FACE, and a face capture screen is now open.
            assertEquals("FACE", vm.currentStepName)
            assertEquals(true, screens(a).any { it.startsWith("FaceCameraSession") })
        }
    }

    /** Built without a context, as its V2 rows allow, the list still reports the tapped type. */
    @Test
    fun v2ListWithoutAContextReportsTheTappedType() {
        val passport = DocumentTypeClass(DocumentTypeEnum.PASSPORT, mutableListOf(), mutableListOf())
        var tapped: DocumentTypeClass? = null
        // The listener only records the type; the text view, context and item view it receives are
        // ignored.
        val adapter = DocumentTypeAdapter(listOf(passport), object : DocumentTypeListener {
            override fun onDocumentTypeSelected(documentTypeClass: DocumentTypeClass, textView: GallaZaTextView, context: Context, itemView: View) {
                tapped = documentTypeClass
            }
        }, true, null, Typeface.DEFAULT)
        // The parent is themed with the V2 style, and it is the only context the holder is given.
        val holder = adapter.createViewHolder(FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.GallazaThemeV2)), 0)
        adapter.bindViewHolder(holder, 0)
        // Clicking the bound row is what must reach the listener.
        holder.itemView.performClick()
        assertEquals(passport, tapped)
    }
}
