package app.countries.dialog

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.gallazaSdk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import verificationserver.TokenSettings
import verificationserver.VerificationServer

@RunWith(RobolectricTestRunner::class)
class CountrySelectionTest {
    private val server = VerificationServer.start().also { System.setProperty("gallaza.baseUrl", it.url()) }
    private val s = ChoiceTestSupport(server)

    @After
    fun stop() = server.stop()

    /** V2: the search filters the server's countries; the chosen one goes to the server and the flow moves on. */
    @Test
    fun v2CountryChoiceReachesTheServerAndOpensTheDocumentSelection() {
        val a = s.start("t-c2", TokenSettings.defaults().document("DE", "PASSPORT", "FRONT", "FACE"), v2 = true, countrySkip = true)
        assertEquals(listOf("CountrySelectionFragment"), s.screens(a))
        val list = s.view<RecyclerView>(a, R.id.gallaza_recyclerview_issuing_country_selection_select)
        val search = s.view<SearchView>(a, R.id.gallaza_searchview_issuing_country_selection_select_country)
        search.setQuery("Atlantis", false)
        assertEquals(0, list.adapter!!.itemCount)
        search.setQuery("Germ", false)
        assertEquals(1, list.adapter!!.itemCount)
        s.tapRow(a, R.id.gallaza_recyclerview_issuing_country_selection_select, 0)
        assertEquals("DE", server.identification("t-c2").country)
        assertEquals(listOf("DocumentSelectionFragment"), s.screens(a))
    }

    /** Legacy: the initial screen follows the splash; its dialog's country, with the terms, goes to the server and the document selection follows. */
    @Test
    fun legacyInitialScreenSendsTheDialogCountryAndOpensTheDocumentSelection() {
        val a = s.start("t-c1", TokenSettings.defaults().document("DE", "PASSPORT", "FRONT", "FACE"), v2 = false)
        assertEquals(listOf("DocumentSelectionInitialFragment"), s.screens(a))
        val dialog = s.legacyCountryDialog(a, "Atlantis")
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.gallaza_documents_issuing_country_selection_recycler_view)
        assertEquals(0, list.adapter!!.itemCount)
        s.passLegacyInitial(a, "Germ")
        assertEquals("DE", server.identification("t-c1").country)
        assertEquals(listOf("DocumentSelectionFragment"), s.screens(a))
    }

    /**
     * With the country skipped and given by the partner, the document selection opens without the country screen;
     * the partner's skip flag alone, with no country given, leaves the country screen to open.
     */
    @Test
    fun countrySkipGoesStraightToTheDocumentSelection() {
        val a = s.start("t-cskip", TokenSettings.defaults().apply { issuingCountry = "LT" }, v2 = true, countrySkip = true)
        assertEquals(listOf("DocumentSelectionFragment"), s.screens(a))
        val b = s.start("t-pskip", TokenSettings.defaults().apply { skipCountrySelection = true }, v2 = true)
        assertEquals(listOf("CountrySelectionFragment"), s.screens(b))
    }
}
