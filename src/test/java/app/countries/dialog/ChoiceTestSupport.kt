package app.countries.dialog

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.api.models.IssuingCountrySkippedEnum
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallazaSdk.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import verificationserver.TokenSettings
import verificationserver.VerificationServer
import java.time.Duration

/** Starts the SDK from a host against the server stand-in and drives its screens (issue 6 tests). */
class ChoiceTestSupport(val server: VerificationServer) {

    /** The host's start call; the country skip makes the flow open the country screen after the splash. */
    fun start(token: String, tokenSettings: TokenSettings, v2: Boolean, countrySkip: Boolean = false): GallazaMainActivity {
        server.registerToken(token, tokenSettings)
        val settings = GallazaSettings(token).apply {
            isDesignV2FlowEnabled = v2
            if (countrySkip) issuingCountrySkippedEnum = IssuingCountrySkippedEnum.IssuingCountrySkipped
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        GallazaController.getInstance().startIdentificationForResult(host, settings)
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(GallazaMainActivity::class.java, intent).setup().get().also { idle(it) }
    }

    /** Lets the server answers and the delayed steps come in. */
    fun idle(activity: GallazaMainActivity, rounds: Int = 30) = repeat(rounds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        activity.supportFragmentManager.executePendingTransactions()
        Thread.sleep(20)
    }

    fun screens(activity: GallazaMainActivity) = activity.supportFragmentManager.fragments.map { it.javaClass.simpleName }

    fun <T : View> view(activity: GallazaMainActivity, id: Int): T = activity.findViewById(id)

    /** Taps row [position] of the list [id] (in [root], the activity's views unless given). */
    fun tapRow(activity: GallazaMainActivity, id: Int, position: Int, root: View = activity.window.decorView) {
        val list = root.findViewById<RecyclerView>(id)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle(activity)
    }

    /** The legacy initial screen: its country field opens the dialog, where [query] is searched. */
    fun legacyCountryDialog(activity: GallazaMainActivity, query: String): CountrySelectionDialog {
        view<View>(activity, R.id.gallaza_session_initial_screen_country_field).performClick()
        idle(activity)
        val dialog = activity.supportFragmentManager.fragments.single().childFragmentManager.fragments.single() as CountrySelectionDialog
        dialog.requireView().findViewById<SearchView>(R.id.gallaza_search_view_documents_issuing_country).setQuery(query, false)
        return dialog
    }

    /** Picks the first country [query] finds on the legacy initial screen, accepts the terms and continues. */
    fun passLegacyInitial(activity: GallazaMainActivity, query: String = "Lith") {
        val dialog = legacyCountryDialog(activity, query)
        tapRow(activity, R.id.gallaza_documents_issuing_country_selection_recycler_view, 0, dialog.requireView())
        // The form store outlives a session, so the box may be ticked already.
        view<CheckBox>(activity, R.id.gallaza_session_initial_screen_terms_checkbox).apply { if (!isChecked) performClick() }
        view<View>(activity, R.id.gallaza_session_initial_screen_continue_button).performClick()
        idle(activity)
    }
}
