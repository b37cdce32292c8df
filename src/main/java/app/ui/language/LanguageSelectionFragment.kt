/*
 * Shows the language list in a dialog. When a row is tapped, it stores the chosen locale in the
 * view model's settings and in the global controller settings, switches the fragment's and the
 * application's resources to that locale, highlights the row and closes after a short color
 * animation. The activity-scoped MainViewModel, set in onCreate, supplies the logger, the session
 * token for log entries and the close action, so it must be set before any other callback runs.
 * The list is built in onActivityCreated, after onCreateView has found the RecyclerView and the
 * close button.
 */
package app.ui.language

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.backpress.BaseBackPressDialogFragment
import app.sdk.internal.camera.croppingmaps.viewmodel.MainViewModel
import app.locale.LanguageListProvider
import app.sdk.internal.logging.RemoteLogger
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaLocaleEnum
import com.gallaza.gallazaSdk.logging.utils.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.uicomponents.GallaZaTextView
import com.gallazaSdk.R
import java.util.Locale

/**
 * Implements a language selection screen where user can choose language.
 */
class LanguageSelectionFragment : BaseBackPressDialogFragment(), LanguageAdapter.LanguageListener {

    private lateinit var viewModel: MainViewModel
    private lateinit var closeButton: ImageView
    /**
     * Source of the languages shown, read each time setupRecyclerView runs.
     */
    private val repository = LanguageListProvider()
    private var adapter: LanguageAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var languages: List<LanguageUiModel>? = null

    private var logger: RemoteLogger? = null

    /**
     * Enabled from creation, so a back press closes the screen the same way the close button does.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            finishFlow()
        }
    }

    private var cache: HashMap<Int, View>? = null

    /**
     * Must run after onCreateView, because recyclerView is still null before that and the adapter
     * would not be attached. The application context is passed so the rows can resolve their
     * titles.
     */
    private fun setupRecyclerView() {
        languages = repository.getLanguages()
        val layoutManager = LinearLayoutManager(activity)
        adapter = LanguageAdapter(languages!!, activity?.applicationContext, this)

        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = layoutManager
    }

    /**
     * Sets the locale on two Resources objects, the fragment's and the application context's, so
     * strings loaded through either one use the new language. Locale(locale) treats the value as a
     * language code. On API 17 and later setLocale is used, while older versions assign the locale
     * field directly.
     */
    private fun applyLocale(locale: String) {
        var res: Resources = resources
        var conf: Configuration = res.configuration
        val myLocale = Locale(locale)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(myLocale)
        } else {
            conf.locale = myLocale
        }
        res.updateConfiguration(conf, res.displayMetrics)

        // Requires the fragment to be attached, because activity!! throws when it is not.
        res = activity!!.applicationContext.resources
        conf = res.configuration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(myLocale)
        } else {
            conf.locale = myLocale
        }
        res.updateConfiguration(conf, res.displayMetrics)
    }

    private fun finishFlow() {
        viewModel.closeLanguageSelection()
    }

    override fun getBackPressCallback(): OnBackPressedCallback {
        return backPressedCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so this fragment gets the same instance as other fragments of
        // that activity that use the same provider.
        viewModel = ViewModelProviders.of(requireActivity()).get(MainViewModel::class.java)

        logger = viewModel.getRemoteLogger()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.gallaza_fragment_language_selection_v2, container, false)

        recyclerView = view.findViewById(R.id.gallaza_recyclerview_language_selection)
        closeButton = view.findViewById(R.id.gallaza_imageview_common_close_view)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupRecyclerView()
        closeButton.setOnClickListener {
            finishFlow()
        }
    }

    override fun onResume() {
        super.onResume()
        logger?.log(GallazaLoggingTypeEnum.LANGUAGESELECTION.tag, "onResume", viewModel.gallazaSettings.token)
    }

    override fun onDestroy() {
        super.onDestroy()
        logger?.log(GallazaLoggingTypeEnum.LANGUAGESELECTION.tag, "onDestroy", viewModel.gallazaSettings.token)
    }

    /**
     * Detaches the adapter and layout manager so the RecyclerView holds no references once the
     * view is gone. Because recyclerView is set to null inside let, a second call does nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        recyclerView?.let {
            it.adapter = null
            it.layoutManager = null
            recyclerView = null
        }

        releaseBinding()
    }

    /**
     * Settings are updated and resources switched before any visual feedback, and the screen
     * closes only when the animation ends. For example, the row fades from white to the highlight
     * color over 80 ms, and then finishFlow runs.
     */
    override fun onLanguageSelected(locale: GallazaLocaleEnum, titleView: GallaZaTextView, context: Context, itemView: View) {
        logger?.log(GallazaLoggingTypeEnum.LANGUAGESELECTION.tag, "LanguageItemClick", viewModel.gallazaSettings.token)
        viewModel.gallazaSettings.setCustomLocale(locale.locale)
        GallazaController.getInstance().settings.setCustomLocale(locale.locale)
        applyLocale(locale.locale)
        titleView.setTextColor(context.resources.getColor(R.color.gallazaLanguageSelectionViewLanguageRecyclerViewItemHighlightedTextColor))
        titleView.setCustomFont(context, "hkgrotesk_bold.ttf", null)

        val colorAnimation = ObjectAnimator.ofObject(
            itemView,
            "backgroundColor",
            ArgbEvaluator(),
            Color.WHITE,
            context.resources.getColor(R.color.gallazaLanguageSelectionViewLanguageRecyclerViewItemHighlightedBackgroundColor),
        )
        colorAnimation.duration = 80
        colorAnimation.start()
        // Only the end callback acts, closing the screen once the highlight finishes. A cancel
        // does not close it.
        colorAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                finishFlow()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
    }

    /**
     * Empties the view cache map if one exists, and runs from onDestroyView.
     */
    override fun releaseBinding() {
        cache?.clear()
    }
}
