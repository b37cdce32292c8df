package app.ui.backpress

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.DialogFragment
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity

/**
 * Base dialog that registers a subclass-supplied back callback and releases bindings when its view
 * is destroyed.
 */
open class BaseBackPressDialogFragment : DialogFragment() {

    /**
     * Returns the [OnBackPressedCallback] registered in [onCreate]; subclasses override.
     */
    open fun getBackPressCallback(): OnBackPressedCallback = throw NullPointerException()

    init {
        // Created but never registered; the registered callback comes from [getBackPressCallback].
        object : OnBackPressedCallback(true) {
            @SuppressLint("LongLogTag")
            override fun handleOnBackPressed() {
                closeHostActivity()
            }
        }
    }

    /**
     * The host must be GallazaMainActivity, or this cast throws.
     */
    private fun closeHostActivity() {
        (activity as GallazaMainActivity).onFragmentBackPressed()
    }

    /**
     * Called from [onDestroyView]; subclasses override. The default does nothing.
     */
    open fun releaseBinding() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getBackPressCallback() runs here, so an override must have its callback ready by
        // onCreate; the default throws. With this fragment as owner, the dispatcher drops the
        // callback on destroy.
        requireActivity().onBackPressedDispatcher.addCallback(this, getBackPressCallback())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseBinding()
    }
}
