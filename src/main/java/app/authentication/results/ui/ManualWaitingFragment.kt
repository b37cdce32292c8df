/*
 * Shows a waiting screen with a timer while a manual review runs, then moves on when the review
 * ends. onViewCreated gets the activity-scoped GallazaMainViewModel, binds the views, sets the
 * stop button's visibility and starts observing the review state. Each state from the review view
 * model either updates the timer text or navigates through the host activity's navigator. Both the
 * stop button and the back press call handleStopWaiting, which delivers the callbacks unless the
 * device is WEB and no shared value is set. The two lazy view models read gallazaMainViewModel, so
 * they may only be touched after onViewCreated assigns it.
 */
package app.authentication.results.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import app.camera.croppingmaps.GallazaMainViewModel
import app.identification.results.state.SharedValueHolder
import app.identification.viewmodel.CallbacksViewModel
import app.identification.viewmodel.IdentificationResultsViewModel
import app.results.viewmodel.IdentificationResults
import app.ui.backpress.BaseBackPressFragment
import com.gallaza.gallazaSdk.CoreSdkInitialization.models.GallazaDeviceTypeEnum
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.core.utils.DeviceType
import com.gallaza.gallazaSdk.core.utils.DeviceTypeResolver
import com.gallaza.gallazaSdk.core.utils.UnitConsumer
import com.gallaza.gallazaSdk.identificationresults.presentation.state.ManualResultsState
import com.gallaza.gallazaSdk.logging.utils.GallazaLoggingTypeEnum
import com.gallaza.idenfysdk.core.viewmodelextensions.BaseViewModelFactory
import com.gallazaSdk.R

internal class ManualWaitingFragment : BaseBackPressFragment() {

    /**
     * Enabled from construction, so a back press runs handleStopWaiting instead of the default
     * back handling.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            handleStopWaiting()
        }
    }

    override fun getBackPressCallback(): OnBackPressedCallback = backPressCallback

    private lateinit var gallazaMainViewModel: GallazaMainViewModel

    /**
     * Created on first access, which reads gallazaMainViewModel; touching this before onViewCreated
     * assigns it throws UninitializedPropertyAccessException.
     */
    private val waitingViewModel: CallbacksViewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory {
                CallbacksViewModel(gallazaMainViewModel.callbacks)
            }
        ).get(CallbacksViewModel::class.java)
    }

    /**
     * Like waitingViewModel, this is built on first access and scoped to this fragment, so later
     * reads reuse the same instance. manualResultsPresenter!! throws at that moment if the
     * presenter is null.
     */
    private val reviewViewModel: IdentificationResultsViewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory {
                IdentificationResultsViewModel(
                    gallazaMainViewModel.manualResultsPresenter!!,
                    gallazaMainViewModel.sdkConfiguration.rxJavaUtils
                )
            }
        ).get(IdentificationResultsViewModel::class.java)
    }

    private lateinit var timer: TextView

    private lateinit var stopWaitingButton: Button

    private lateinit var scrollView: ScrollView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.gallaza_fragment_manual_reviewing_status_waiting_with_auto_results_steps_v2,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before observeReviewState below, whose first read of reviewViewModel needs
        // this field.
        gallazaMainViewModel = ViewModelProvider(requireActivity()).get(GallazaMainViewModel::class.java)
        timer = view.findViewById(R.id.gallaza_textview_manual_reviewing_status_waiting_timer_title)
        stopWaitingButton = view.findViewById(R.id.gallaza_button_manual_reviewing_status_waiting_stop_waiting)
        scrollView = view.findViewById(R.id.gallaza_scrollview_manual_reviewing_status_waiting)

        stopWaitingButton.setOnClickListener {
            handleStopWaiting()
        }
        updateStopButtonVisibility()
        observeReviewState()
    }

    override fun onResume() {
        super.onResume()
        gallazaMainViewModel.remoteLogger?.log(
            GallazaLoggingTypeEnum.IDENTIFICATIONRESULTS.tag,
            " - onResume, ManualWaiting",
            gallazaMainViewModel.gallazaSettings.token
        )
        // After 500 ms the screen scrolls down by 130 pixels, which reveals the content below the
        // top.
        Handler().postDelayed({
            scrollView.smoothScrollBy(0, 130)
        }, 500)
    }

    override fun onDestroy() {
        // Logged before super.onDestroy, while the fragment's state is still intact.
        gallazaMainViewModel.remoteLogger?.log(
            GallazaLoggingTypeEnum.IDENTIFICATIONRESULTS.tag,
            " - onDestroy, ManualWaiting",
            gallazaMainViewModel.gallazaSettings.token
        )
        super.onDestroy()
    }

    private fun handleStopWaiting() {
        // The same log text is sent for both back presses and stop button clicks.
        gallazaMainViewModel.remoteLogger?.log(
            GallazaLoggingTypeEnum.IDENTIFICATIONRESULTS.tag,
            " - onBackPressed, ManualWaiting",
            gallazaMainViewModel.gallazaSettings.token
        )

        // On WEB this is true only when a shared value exists. For example, WEB with a null
        // sharedValue gives false, while MOBILE or any other type gives true.
        val shouldOpenQrFlow = when (DeviceTypeResolver.resolve(DeviceType)) {
            GallazaDeviceTypeEnum.WEB -> {
                SharedValueHolder.instance.sharedValue != null
            }

            GallazaDeviceTypeEnum.MOBILE -> true
            else -> true
        }

        // When the result is false, pressing stop or back only writes the log line above and
        // nothing else happens.
        if (shouldOpenQrFlow) {
            waitingViewModel.deliverCallbacks()
        }
    }

    /**
     * Uses the same device-type rule as handleStopWaiting, so the button is hidden exactly when
     * pressing it would deliver nothing. It runs only once per view creation, so a later change to
     * sharedValue does not update the button.
     */
    private fun updateStopButtonVisibility() {
        // Makes the when below cover every device type
        UnitConsumer.exhaustive(
            when (DeviceTypeResolver.resolve(DeviceType)) {
                GallazaDeviceTypeEnum.WEB -> {
                    stopWaitingButton.visibility = if (SharedValueHolder.instance.sharedValue != null) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }

                GallazaDeviceTypeEnum.MOBILE -> {
                    stopWaitingButton.visibility = View.VISIBLE
                }
                else -> stopWaitingButton.visibility = View.VISIBLE
            }
        )
    }

    private fun observeReviewState() {
        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // attached again when the view is recreated.
        reviewViewModel.getResultState().observe(viewLifecycleOwner) { state ->
            when (state) {
                // Idle changes nothing on screen.
                ManualResultsState.Idle -> Unit
                is ManualResultsState.WaitingForResults -> {
                    // The time text from the state is shown exactly as it arrives.
                    timer.text = state.time
                }

                is ManualResultsState.ManualResultsSuccess -> {
                    applyReviewResult(state.identificationResults)
                }

                is ManualResultsState.ManualResultsFailed -> {
                    // A failed review opens the same screen as a result that is not approved.
                    openManualReviewScreen()
                }
            }
        }
    }

    private fun applyReviewResult(identificationResults: IdentificationResults) {
        // Fails with ClassCastException if the host activity is not GallazaMainActivity.
        val fragmentManager = (requireActivity() as GallazaMainActivity).supportFragmentManager
        // Approved results open the approved screen; any other result opens the manual review
        // results screen.
        if (identificationResults.isApproved) {
            (requireActivity() as GallazaMainActivity).navigator.openApprovedResults(fragmentManager)
        } else {
            (requireActivity() as GallazaMainActivity).navigator.openManualReviewResults(fragmentManager)
        }
    }

    private fun openManualReviewScreen() {
        val fragmentManager = (requireActivity() as GallazaMainActivity).supportFragmentManager
        (requireActivity() as GallazaMainActivity).navigator.openManualReviewResults(fragmentManager)
    }
}
