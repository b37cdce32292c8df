/*
 * Shows the failed manual-review result screen and matches the approved one except for its layout,
 * button id and log tags. gallazaMainViewModel comes from the base class's onViewCreated, so the
 * click handler, onResume and onDestroy can read it only after that call. Pressing continue logs
 * and then delivers the stored callbacks, as back press does.
 */
package app.authentication.results.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.gallaza.gallazaSdk.logging.utils.GallazaLoggingTypeEnum
import com.gallazaSdk.R

internal class FailedStatusFragment : ManualReviewStatusFragment() {

    private lateinit var btnContinue: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.gallaza_fragment_manual_reviewing_status_failed_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Called first because it assigns gallazaMainViewModel, which every handler below reads.
        super.onViewCreated(view, savedInstanceState)

        btnContinue = view.findViewById(R.id.gallaza_button_manual_reviewing_status_failed_continue)

        btnContinue.setOnClickListener {
            gallazaMainViewModel.remoteLogger
                ?.log(GallazaLoggingTypeEnum.IDENTIFICATIONRESULTS.tag,
                    " - continue, ManualFailed",
                    gallazaMainViewModel.gallazaSettings.token)

            reviewViewModel.deliverCallbacks()
        }
    }

    override fun onResume() {
        // Logs before super.onResume, and nothing is sent when remoteLogger is null.
        gallazaMainViewModel.remoteLogger
            ?.log(GallazaLoggingTypeEnum.IDENTIFICATIONRESULTS.tag,
                " - onResume, ManualFailed",
                gallazaMainViewModel.gallazaSettings.token)

        super.onResume()
    }

    override fun onDestroy() {
        gallazaMainViewModel.remoteLogger
            ?.log(GallazaLoggingTypeEnum.IDENTIFICATIONRESULTS.tag,
                " - onDestroy, ManualFailed",
                gallazaMainViewModel.gallazaSettings.token)

        super.onDestroy()
    }
}
