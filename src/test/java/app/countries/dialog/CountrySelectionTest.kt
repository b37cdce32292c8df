package app.countries.dialog

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.api.models.IssuingCountrySkippedEnum.IssuingCountrySkipped
import com.gallaza.gallazaSdk.idle
import com.gallaza.gallazaSdk.legacyCountryDialog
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
class CountrySelectionTest : ServerTest() {

    /** V2: the search filters the server's countries; the chosen one goes to the server and the flow moves on. */
    @Test
    fun v2CountryChoiceReachesTheServerAndOpensTheDocumentSelection() {
        val a = start("t-c2", TokenSettings.defaults().document("DE", "PASSPORT", "FRONT", "FACE"), v2 = true) { issuingCountrySkippedEnum = IssuingCountrySkipped }
        idle(30)
        assertEquals(listOf("CountrySelectionFragment"), screens(a))
        val list = a.findViewById<RecyclerView>(R.id.gallaza_recyclerview_issuing_country_selection_select)
        val search = a.findViewById<SearchView>(R.id.gallaza_searchview_issuing_country_selection_select_country)
        search.setQuery("Atlantis", false)
        assertEquals(0, list.adapter!!.itemCount)
        search.setQuery("Germ", false)
        assertEquals(1, list.adapter!!.itemCount)
        tapRow(a, R.id.gallaza_recyclerview_issuing_country_selection_select, 0)
        assertEquals("DE", server.identification("t-c2").country)
        assertEquals(listOf("DocumentSelectionFragment"), screens(a))
    }

    /** Legacy: the initial screen follows the splash; its dialog's country, with the terms, goes to the server and the document selection follows. */
    @Test
    fun legacyInitialScreenSendsTheDialogCountryAndOpensTheDocumentSelection() {
        val a = start("t-c1", TokenSettings.defaults().document("DE", "PASSPORT", "FRONT", "FACE"), v2 = false)
        idle(30)
        assertEquals(listOf("DocumentSelectionInitialFragment"), screens(a))
        val dialog = legacyCountryDialog(a, "Atlantis")
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.gallaza_documents_issuing_country_selection_recycler_view)
        assertEquals(0, list.adapter!!.itemCount)
        passLegacyInitial(a, "Germ")
        assertEquals("DE", server.identification("t-c1").country)
        assertEquals(listOf("DocumentSelectionFragment"), screens(a))
    }

    /**
     * With the country skipped and given by the partner, the document selection opens without the country screen;
     * the partner's skip flag alone, with no country given, leaves the country screen to open.
     */
    @Test
    fun countrySkipGoesStraightToTheDocumentSelection() {
        val a = start("t-cskip", TokenSettings.defaults().apply { issuingCountry = "LT" }, v2 = true) { issuingCountrySkippedEnum = IssuingCountrySkipped }
        idle(30)
        assertEquals(listOf("DocumentSelectionFragment"), screens(a))
        val b = start("t-pskip", TokenSettings.defaults().apply { skipCountrySelection = true }, v2 = true)
        idle(30)
        assertEquals(listOf("CountrySelectionFragment"), screens(b))
    }
}
