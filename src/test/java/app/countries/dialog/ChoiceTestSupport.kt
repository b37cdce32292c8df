package app.countries.dialog

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.api.models.IssuingCountrySkippedEnum
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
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

    /** Taps row [position] of the list [id]. */
    fun tapRow(activity: GallazaMainActivity, id: Int, position: Int) {
        val list = view<RecyclerView>(activity, id)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle(activity)
    }
}
