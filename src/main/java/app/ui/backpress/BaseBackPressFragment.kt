package app.ui.backpress

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity

/**
 * Base fragment that registers getBackPressCallback() in onCreate and calls releaseBinding in
 * onDestroyView.
 */
open class BaseBackPressFragment : Fragment() {

    /**
     * Returns the [OnBackPressedCallback] to register for this fragment.
     * Default forwards the back press to the host activity; subclasses may override.
     */
    open fun getBackPressCallback(): OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            @SuppressLint("LongLogTag")
            override fun handleOnBackPressed() {
                closeHostActivity()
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
        // The callback is tied to this fragment's lifecycle, so the dispatcher removes it on
        // destroy.
        requireActivity().onBackPressedDispatcher.addCallback(this, getBackPressCallback())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseBinding()
    }
}
