/*
 * Shows the splash screen, choosing between a v2 layout and a legacy layout that the host app can
 * replace. In the legacy case it also finds a logo view and swaps in a logo drawable supplied by
 * the host. The activity-scoped MainViewModel, set in onCreate, decides which layout is used and
 * supplies the logger and token for lifecycle log entries.
 */
package app.ui.splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import app.ui.backpress.BaseBackPressFragment
import app.sdk.internal.camera.croppingmaps.viewmodel.MainViewModel
import app.sdk.internal.logging.RemoteLogger
import com.gallaza.gallazaSdk.logging.utils.GallazaLoggingTypeEnum
import com.gallazaSdk.R

class SplashScreenFragment : BaseBackPressFragment() {
    private lateinit var viewModel: MainViewModel
    private var logoView: ImageView? = null

    private var logger: RemoteLogger? = null

    private var cache: HashMap<Int, View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders.of(activity!!).get(MainViewModel::class.java)

        logger = viewModel.getRemoteLogger()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The same useV2Layout check is repeated in onViewCreated, which skips loading the logo
        // when the v2 layout is used.
        val layoutId =
            if (viewModel.useV2Layout()) {
                R.layout.gallaza_fragment_splash_screen_v2
            } else {
                // Lets the host app replace the default layout by defining one named
                // "gallaza_splash_screen"; getIdentifier returns 0 when it is absent.
                val layoutResId = context!!.resources.getIdentifier("gallaza_splash_screen", "layout", context!!.packageName)
                if (layoutResId == 0) {
                    R.layout.gallaza_splash_screen_fragment_layout
                } else {
                    layoutResId
                }
            }
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        if (viewModel.useV2Layout()) {
            return
        }
        // find logo and load it
        loadLogo(view)
    }

    override fun onResume() {
        super.onResume()
        logger?.log(GallazaLoggingTypeEnum.SPLASHSCREEN.tag, "onResume", viewModel.gallazaSettings.token)
    }

    override fun onDestroy() {
        super.onDestroy()
        logger?.log(GallazaLoggingTypeEnum.SPLASHSCREEN.tag, "onDestroy", viewModel.gallazaSettings.token)
    }

    /**
     * Looks first for a view id named "splash_screen_logo" defined by the host and falls back to
     * the built-in logo view. runCatching swallows any failure during the lookup, which leaves
     * logoView unchanged.
     */
    private fun loadLogo(view: View) {
        kotlin.runCatching {
            val resId = context!!.resources.getIdentifier("splash_screen_logo", "id", context!!.packageName)
            if (resId == 0) {
                logoView = view.findViewById(R.id.gallaza_iv_splash_screen_icon)
            } else {
                logoView = view.findViewById(resId)
            }
        }
        // Keeps the image's aspect ratio when the view is resized. If logoView is null, this line
        // and the drawable swap below do nothing.
        logoView?.adjustViewBounds = true
        // The image is replaced only if the host app ships an "gallaza_logo" drawable; otherwise
        // the layout's own image stays.
        val logoResId = context!!.resources.getIdentifier("gallaza_logo", "drawable", context!!.packageName)
        if (logoResId != 0) {
            logoView?.setImageDrawable(ContextCompat.getDrawable(activity!!, logoResId))
        }
    }

    /**
     * Empties the view cache map if one exists, and is called from onDestroyView.
     */
    fun clearViewCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
