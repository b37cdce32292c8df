/*
 * Shows a fixed success message for identification results and reports when the screen is resumed
 * and destroyed. onCreate gets the GallazaMainViewModel shared across the host activity and keeps
 * its remote logger. onViewCreated then fills the title and description from string resources.
 * onResume and onDestroy both read gallazaMainViewModel, so they depend on onCreate having
 * assigned it.
 */
package app.authentication.results.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import app.camera.croppingmaps.GallazaMainViewModel
import app.logging.RemoteLogger
import app.ui.backpress.BaseBackPressFragment
import com.gallaza.gallazaSdk.logging.utils.GallazaLoggingTypeEnum
import com.gallazaSdk.R

internal class IdentificationSuccessFragment : BaseBackPressFragment() {

    private lateinit var tvInformationTitleV2: TextView
    private lateinit var tvInformationDescriptionV2: TextView
    private lateinit var gallazaMainViewModel: GallazaMainViewModel
    /**
     * Copied from the shared view model once in onCreate; when it is null, the safe calls below
     * skip logging.
     */
    private var resultsLogger: RemoteLogger? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // activity!! throws if the fragment is not attached yet; the activity scope gives every
        // fragment of that activity the same view model instance.
        gallazaMainViewModel = ViewModelProviders.of(activity!!).get(GallazaMainViewModel::class.java)
        resultsLogger = gallazaMainViewModel.remoteLogger
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.gallaza_fragment_identification_results_success_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvInformationTitleV2 = view.findViewById(R.id.gallaza_textview_common_information_title)
        tvInformationDescriptionV2 = view.findViewById(R.id.gallaza_textview_common_information_description)

        tvInformationTitleV2.text = getString(R.string.gallaza_identification_results_success_fragment_title_v2)
        tvInformationDescriptionV2.text = getString(R.string.gallaza_identification_results_success_fragment_description_v2)
    }

    override fun onResume() {
        super.onResume()
        // Each log line carries the IDENTIFICATIONRESULTS tag and the session token from
        // gallazaSettings.
        resultsLogger?.log(
            GallazaLoggingTypeEnum.IDENTIFICATIONRESULTS.tag,
            "onResume - identificationSuccessResults",
            gallazaMainViewModel.gallazaSettings.token
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        resultsLogger?.log(
            GallazaLoggingTypeEnum.IDENTIFICATIONRESULTS.tag,
            "onDestroy - identificationSuccessResults",
            gallazaMainViewModel.gallazaSettings.token
        )
    }
}
