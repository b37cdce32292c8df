/*
 * Base for the result screens. It fetches the activity-scoped GallazaMainViewModel in
 * onViewCreated and lazily builds a fragment-scoped CallbacksViewModel over that model's
 * callbacksRepository. Back press delivers the callbacks, the same action the subclasses' continue
 * buttons take.
 */
package app.authentication.results.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProviders
import app.camera.croppingmaps.GallazaMainViewModel
import app.identification.viewmodel.CallbacksViewModel
import app.ui.backpress.BaseBackPressFragment
import com.gallaza.idenfysdk.core.viewmodelextensions.BaseViewModelFactory

internal open class ManualReviewStatusFragment : BaseBackPressFragment() {

    lateinit var gallazaMainViewModel: GallazaMainViewModel

    /**
     * The first read must come after onViewCreated, because the factory reads
     * gallazaMainViewModel, which is assigned only there.
     */
    val reviewViewModel by lazy {
        ViewModelProviders.of(
            this,
            BaseViewModelFactory {
                CallbacksViewModel(gallazaMainViewModel.callbacksRepository)
            }
        ).get(CallbacksViewModel::class.java)
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            reviewViewModel.deliverCallbacks()
        }
    }

    override fun getBackPressCallback(): OnBackPressedCallback {
        return backPressedCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this fragment gets the same instance that the host activity
        // and its other fragments obtain, with no factory needed.
        gallazaMainViewModel = ViewModelProviders.of(requireActivity()).get(GallazaMainViewModel::class.java)
    }
}
