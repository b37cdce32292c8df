/*
 * Hosts the manual-review waiting step. It builds an IdentificationSessionViewModel from parts of
 * the activity's GallazaMainViewModel and uses it to decide whether back press may close the flow.
 * The main view model must be supplied through bindMainViewModel or mainViewModel before
 * reviewViewModel is first read, because the lazy factory reads it at that point.
 */
package app.authentication.results.ui

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProviders
import app.camera.croppingmaps.GallazaMainViewModel
import app.identification.viewmodel.IdentificationSessionViewModel
import app.results.navigation.ErrorNavigationMapper
import app.ui.backpress.BaseBackPressFragment
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.idenfysdk.core.viewmodelextensions.BaseViewModelFactory

open class ManualReviewFragment : BaseBackPressFragment() {

    lateinit var gallazaMainViewModel: GallazaMainViewModel
    /** The subclasses' name for [gallazaMainViewModel]. */
    var mainViewModel: GallazaMainViewModel
        get() = gallazaMainViewModel
        set(value) { gallazaMainViewModel = value }

    /**
     * Scoped to this fragment, so the factory runs only when no instance is already stored for it,
     * and later reads reuse that one.
     */
    val reviewViewModel by lazy {
        ViewModelProviders.of(
            this,
            BaseViewModelFactory {
                IdentificationSessionViewModel(
                    gallazaMainViewModel.identificationUserDetails,
                    gallazaMainViewModel.uploadedPhotosViewModel,
                    gallazaMainViewModel.documentScanView,
                    ErrorNavigationMapper(),
                    gallazaMainViewModel.identificationResultsProvider,
                    gallazaMainViewModel.authenticationResultStore(),
                    gallazaMainViewModel.sdkDependencies.rxJavaUtils
                )
            }
        ).get(IdentificationSessionViewModel::class.java)
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            // While identification is unfinished this handler does nothing. Once it is finished,
            // the host activity closes the whole flow; the host must be a GallazaMainActivity,
            // because the cast is unchecked.
            reviewViewModel.takeIf { it.isIdentificationFinished() }?.apply {
                (activity as GallazaMainActivity).closeFlow()
            }
        }
    }

    /** Sets the activity's view model that the review and back handling read. */
    fun bindMainViewModel(viewModel: GallazaMainViewModel) {
        gallazaMainViewModel = viewModel
    }

    override fun getBackPressCallback(): OnBackPressedCallback {
        return backPressedCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
