/*
 * Hosts an identification flow and decides what back presses, camera completion, countdown ticks
 * and retry requests do, based on which tagged fragments are shown and on the shared view model's
 * camera-session and navigation state. restoreFromBundle starts the session, either from settings
 * and results saved in a Bundle or from the controller's current settings. The public observe
 * methods bind view-model streams to this activity's lifecycle. Back handling fans out to the
 * restart dialog, the abort dialog or handleCameraBackAction, and the dialog buttons lead back
 * into handleCameraBackAction, cancellation or exit. Most paths read and write state through
 * gallazaMainViewModel.
 */
package com.gallaza.gallazaSdk.core.ui.view

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import app.document.state.CaptureState
import app.state.store.FormStateStore
import app.sdk.core.main.data.model.DocumentSelectionData
import app.sdk.core.main.ui.dialog.DialogBuilder
import app.sdk.core.main.ui.dialog.DialogFactory
import app.sdk.core.main.ui.dialog.DialogPresenter
import app.navigation.NavigationEvent
import app.authentication.results.ui.ResultsCallback
import app.authentication.results.ui.ReviewCallback
import app.sdk.core.session.data.model.UserDetails
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaIdentificationStatus
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import com.gallaza.gallazaSdk.camerasession.domain.model.event.HandleBackActionFromCameraSessionEnum
import com.gallaza.gallazaSdk.innersdkinitialization.GallazaInitializationMethod
import com.gallaza.gallazaSdk.navigation.models.NavigationFromDocumentSelectionEnum
import com.gallaza.idenfysdk.core.extensions.livedataextensions.EventObserver
import com.gallaza.idenfysdk.core.internal.settings.GallazaInternalSettings
import com.gallaza.idenfysdk.core.logging.LoggingHelper
import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass
import com.gallaza.idenfysdk.core.models.documentTypeData.Step
import com.gallaza.idenfysdk.core.networking.Resource
import com.gallaza.idenfysdk.core.networking.Status
import com.gallazaSdk.R
import com.gallaza.gallazaSdk.identificationresults.data.models.InternalIdentificationResult
import java.util.Locale

/**
 * Main activity of an identification section.
 */
open class IdentificationActivity : GallazaBaseActivity(), ResultsCallback, ReviewCallback {

    /**
     * Holds the dialog from the latest showRestartDialog call, which builds a new one each time.
     * It stays null until the first restart prompt and is handed out by getRestartDialog.
     */
    private var restartAlertDialog: AlertDialog? = null
    /**
     * Reassigned on every showAbortDialog call. As a lateinit, it must not be read before the
     * first one.
     */
    private lateinit var closeAppAlertDialog: AlertDialog

    // navigation guards for lifecycle flag handling
    private var navigationSuppressed = false

    // dialog callbacks for restart variable
    private val restartNegativeAction: ((dialog: DialogInterface, which: Int) -> Unit) = DismissDialogAction
    /**
     * Confirming a restart runs the same back handling as a completed capture before closing the
     * dialog, so the camera-session state decides what follows.
     */
    private val restartPositiveAction: ((dialog: DialogInterface, which: Int) -> Unit) =
        { dialog: DialogInterface, _->
            handleCameraBackAction()
            dialog.dismiss()
        }

    // dialog callbacks for close app variable
    private val abortNegativeAction: ((dialog: DialogInterface, which: Int) -> Unit) = DismissAlertAction
    /**
     * Leaves the flow without dismissing the dialog here: a started session is cancelled on the
     * server and its outcome goes to the host; before that the flow just exits.
     */
    private val abortPositiveAction: ((dialog: DialogInterface, which: Int) -> Unit) =
        { _: DialogInterface, _ ->
            if (gallazaMainViewModel.identificationUserDetails() != null) gallazaMainViewModel.cancelIdentification() else exitFlow()
        }

    fun getRestartDialog(): AlertDialog? = restartAlertDialog

    /**
     * When true, a finished countdown in proceedAfterAuthentication reports a false authentication
     * state instead of resolving the initial screen.
     */
    fun setNavigationSuppressed(suppressed: Boolean) {
        navigationSuppressed = suppressed
    }

    /**
     * Called once the countdown has run out. Without the initial fragment, it either runs camera
     * back handling or routes to the current step. It then resets the flow flags and advances one
     * step, except in the two early-return cases below.
     */
    private fun resolveInitialScreen() {
        val viewModel = gallazaMainViewModel

        val permissionFragment = supportFragmentManager.findFragmentByTag("CameraPermissionFragment")
        val initialFragment = supportFragmentManager.findFragmentByTag("IdentificationSessionInitialFragment")

        // A shown permission fragment wins over everything below: no routing, no flag reset and no
        // step advance.
        if (permissionFragment != null) {
            // a camera permission fragment is active
            return
        }

        if (initialFragment == null) {
            if (viewModel.isCameraSessionActive()) {
                handleCameraBackAction()
            } else {
                routeToCurrentStep()
            }
        }

        // With CloseSDK the method stops here, so no flag reset or step advance follows. If the
        // initial fragment was absent, handleCameraBackAction above has already called
        // requestSdkClose(true).
        if (viewModel.isCameraSessionActive()
            && viewModel.getCameraBackState().action() == HandleBackActionFromCameraSessionEnum.CloseSDK) {
            return
        }

        resetFlowFlags()

        // Reached on every other path, including right after routeToCurrentStep, so routing is
        // always followed by one step advance.
        viewModel.moveToNextStep()

    }

    /**
     * Clears the form store and the selected steps and sets the session-ended value to true. It is
     * reached from handleCameraBackAction when no camera session is active, no results are pending
     * and isResetRequired is true.
     */
    private fun resetIdentificationSession() {
        val viewModel = gallazaMainViewModel

        FormStateStore.resetState()

        // flow flags are reset only when no camera session is active
        if (!viewModel.isCameraSessionActive()) {
            resetFlowFlags()
        }

        viewModel.getSessionEnded().value = true

        // clear selected steps
        viewModel.getSelectedSteps().clear()
    }

    /**
     * Each pause request advances the countdown by one tick, and the flow proceeds only once
     * remainingMillis is zero or below. For example, a timer at 0 ms after the tick calls
     * proceedAfterAuthentication, while one at 500 ms does nothing.
     */
    private fun handleCountdownTick() {
        val viewModel = gallazaMainViewModel

        viewModel.countdownTimer.tick()
        if (viewModel.countdownTimer.remainingMillis() <= 0L) {
            proceedAfterAuthentication()
        }
    }

    /**
     * Does nothing while the authentication fragment is shown.
     */
    private fun proceedAfterAuthentication() {
        val viewModel = gallazaMainViewModel
        val authenticationFragment = supportFragmentManager.findFragmentByTag(
            "AuthenticationFragment"
        )

        if (authenticationFragment == null) {
            // Only an authenticationPending value of exactly false, with navigation not
            // suppressed, resolves the initial screen. A null value, true, or suppression all
            // report false to the view model instead.
            if (viewModel.authenticationPending.value == false && !navigationSuppressed) {
                resolveInitialScreen()
            } else {
                viewModel.reportAuthenticationState(false)
            }
        }
    }

    /**
     * Loads the font from the app assets at customFontPath and stores it on the settings object. A
     * null path skips loading. Any exception, such as a missing asset, is printed and leaves
     * customTypeface unchanged.
     */
    private fun applyCustomTypeface(settings: GallazaSettings) {
        if (settings.customFontPath != null) {
            try {
                val customFont = Typeface.createFromAsset(applicationContext.assets, settings.customFontPath)
                settings.customTypeface = customFont
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Applies a custom locale for the application based on the settings provided.
     * The custom locale is set in the app's resources.
     * If no custom locale is provided in the settings, nothing is changed.
     *
     * @param settings The object containing the custom locale to set.
     */
    private fun applyCustomLocale(settings: GallazaSettings) {
        settings.customLocale?.let {
            val res: Resources = resources
            val conf: Configuration = res.getConfiguration()
            // Locale(it) treats the whole setting string as the language part, so a value like
            // "de" yields a locale with no country.
            val newLocale = Locale(it)

            // also set it as the JVM default locale
            Locale.setDefault(newLocale);
            conf.locale = newLocale


            val baseContext = baseContext
            val baseResources = baseContext.resources
            // Pushes the changed locale into the base context's resources with their current
            // display metrics, so strings resolved through them afterwards use the new locale.
            baseResources.updateConfiguration(conf, baseResources.displayMetrics)
        }

    }

    /**
     * Overrides the back pressed event. Depending on whether the V2 design flow is enabled,
     * it either calls the superclass's onBackPressed() method or
     * handles back navigation through a custom method.
     */
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        val settings = GallazaController.getInstance().getSettings()

        // With the V2 design flag set, the superclass back handling runs and handleBackNavigation
        // with its dialogs is bypassed.
        if (settings.isDesignV2FlowEnabled) {
            super.onBackPressed()
        } else {
            handleBackNavigation()
        }
    }

    /**
     * Handles the retry state change by preparing the retake steps
     * (From ResultsCallback interface)
     *
     * @param retryResults the retry state.
     */
    override fun onRetryStateChanged(retryResults: Boolean?) {
        val viewModel = gallazaMainViewModel
        // The !! makes a stored authentication result a precondition: without one, a
        // NullPointerException is thrown before any step state changes.
        val data = viewModel.getAuthenticationResultStore().current()!!
        val retakeSteps = data.retakeSteps

        val retakeStepList: List<Step> = viewModel.mapRetakeSteps(retakeSteps)

        val resultsProvider = viewModel.getIdentificationResultsProvider()
        // The results provider must also be non-null. It receives the raw retake steps, while the
        // view model gets the mapped ones below.
        resultsProvider!!.storeRetakeSteps(retakeSteps)

        val combinedSteps: MutableList<CombinedStep?> = ArrayList<CombinedStep?>()

        // Each mapped Step becomes a Basic combined step built from its toString(). For example,
        // two retake steps give a two-item list that replaces the combined steps before
        // refreshSteps runs.
        for (step in retakeStepList) {
            combinedSteps.add(CombinedStep.Basic(step.toString()))
        }

        viewModel.setCombinedSteps(combinedSteps)

        viewModel.refreshSteps()
        val userDetails: UserDetails? = viewModel.getIdentificationDetails()
        // The results close and the capture of the retake steps opens only when details exist and
        // the zoom id check is off. Null details leave the results open.
        if (userDetails != null && !userDetails.isUseZoomIdCheck()) {
            viewModel.retrySession()
        }
    }

    /**
     * The V2 results screen asks for a retry: the same preparation of the retake steps
     * (From ReviewCallback interface)
     */
    override fun onReviewChanged(isCasesReviewed: Boolean?) {
        onRetryStateChanged(isCasesReviewed)
    }

    /**
     * Selects a document, delayed by 300 ms unless the zoom id check is used.
     *
     * @param documentType The type of the document to select.
     */
    fun selectDocument(documentType: DocumentTypeClass) {
        val viewModel = gallazaMainViewModel
        // Identification details must already be loaded; the !! throws if
        // getIdentificationDetails() returns null.
        val userDetails = viewModel.getIdentificationDetails()!!

        if (userDetails.isUseZoomIdCheck()) {
            viewModel.selectDocumentType(documentType)

            return
        }

        // Handler() binds to the calling thread's Looper, so the caller needs one, normally the
        // main thread. The selection runs 300 ms later on that thread, reading
        // gallazaMainViewModel at that moment.
        Handler().postDelayed(Runnable {
            gallazaMainViewModel.selectDocumentType(
                documentType
            )
        }, 300)
    }

    /**
     * Initializes the session, restoring it from the saved state when present.
     */
    fun restoreFromBundle(savedInstanceState: Bundle?) {
        // A non-null Bundle takes the restore path. Settings, internal settings, cached results
        // and any error are read back under fixed keys, and the method returns before the
        // fresh-start code below.
        if (savedInstanceState != null) {
            setSkipNextResult(true)

            var settings: GallazaSettings? = null
            var internalSettings: GallazaInternalSettings? = null

            // The saved settings replace the controller's global settings only when the key is
            // present.
            if (savedInstanceState.getParcelable<GallazaSettings?>("GALLAZA_SETTINGS_KEY") != null) {
                settings =
                    savedInstanceState.getParcelable<GallazaSettings?>("GALLAZA_SETTINGS_KEY")
                GallazaController.getInstance()
                    .setSettings(settings)
            }

            if (savedInstanceState.getParcelable<GallazaInternalSettings?>("GALLAZA_INTERNAL_SETTINGS_KEY") != null) {
                internalSettings =
                    savedInstanceState.getParcelable<GallazaInternalSettings?>("GALLAZA_INTERNAL_SETTINGS_KEY")
            }

            // init our session to restore all needed data
            val viewModel = gallazaMainViewModel
            // Both settings objects must have been saved: if either key is missing, the !! throws
            // before the locale or font is applied. The third argument is true here and false on
            // the fresh start.
            viewModel.initSession(settings!!, internalSettings!!, true, isSessionRestored())

            applyCustomLocale(settings);

            // The typeface is applied only on this restored path; the fresh start below applies
            // the locale alone.
            applyCustomTypeface(settings);

            if (savedInstanceState.getParcelable<InternalIdentificationResult?>(
                    "IDENTIFICATION_RESULT_DATA_KEY"
                ) != null
            ) {
                val localResult =
                    savedInstanceState.getParcelable<InternalIdentificationResult?>(
                        "IDENTIFICATION_RESULT_DATA_KEY"
                    )

                if (localResult != null) {
                    // A saved internal result is put back into the results cache.
                    viewModel.getResultsCache().store(localResult)
                }
            }

            if (savedInstanceState.getParcelable<AuthenticationResultResponseInternal?>(
                    "IDENTIFICATION_RESPONSE_DATA_KEY"
                ) != null
            ) {
                val externalResult = savedInstanceState.getParcelable<AuthenticationResultResponseInternal?>(
                    "IDENTIFICATION_RESPONSE_DATA_KEY"
                )

                if (externalResult != null) {
                    // The status is compared with APPROVED's status ignoring case, so any casing
                    // of it goes to handleAuthenticationResult. Any other status is only stored,
                    // where onRetryStateChanged later reads it through current().
                    if (externalResult.getIdentificationStatus()
                            .equals(GallazaIdentificationStatus.APPROVED.status, ignoreCase = true)
                    ) {
                        viewModel.handleAuthenticationResult(externalResult)
                    } else {
                        viewModel.getAuthenticationResultStore().store(externalResult)
                    }
                }
            }

            if (savedInstanceState.getParcelable<GallazaError?>("GALLAZA_ERROR_RESPONSE_KEY") != null) {
                val error = savedInstanceState.getParcelable<GallazaError?>("GALLAZA_ERROR_RESPONSE_KEY")

                if (error != null) {
                    // A saved error is resolved by the host's start mode. START_FOR_RESULT returns
                    // the error response under ON_ERROR with ERROR_CODE and finishes the activity.
                    // START_WITH_CALLBACK calls the view model's error handler. Other modes ignore
                    // it.
                    when (viewModel.getGallazaConfig().gallazaInitializationMethod) {
                        GallazaInitializationMethod.START_FOR_RESULT -> {
                            val intent = Intent()
                            intent.putExtra("ON_ERROR", error.gallazaErrorResponse)
                            setResult(GallazaController.ERROR_CODE, intent)
                            finish()
                        }

                        GallazaInitializationMethod.START_WITH_CALLBACK -> viewModel.getErrorHandler().handle()

                        else -> {}
                    }
                }
            }

            return
        }

        setSkipNextResult(false)

        val viewModel = gallazaMainViewModel
        // A fresh start uses the controller's current settings and new default internal settings,
        // with false as the third argument.
        viewModel.initSession(
            GallazaController.getInstance().getSettings(),
            GallazaInternalSettings(),
            false,
            isSessionRestored()
        )

        applyCustomLocale(GallazaController.getInstance().getSettings())
    }

    private fun observeInitialState() {
        // Its only effect is reading presenterLazy.value. observeResourceStatus calls it on every
        // SUCCESS status.
        presenterLazy.value
    }

    /**
     * Observes the session reset event. When the session resumes, it triggers the resumption of the camera session.
     */
    fun observeSessionReset() {
        val viewModel = gallazaMainViewModel
        // Only true resumes the camera session; false is ignored. The observation is tied to this
        // activity's lifecycle.
        viewModel.getResumeEvents().observe(this, EventObserver { shouldResume: Boolean ->
            if (shouldResume) {
                viewModel.resumeCameraSession()
            }
        })
    }

    /**
     * Observes the state of the camera. When the camera state is completed, it triggers the handling of the back action.
     */
    fun observeCameraState() {
        val viewModel = gallazaMainViewModel
        // Pending and Active return without action, and only Completed runs
        // handleCameraBackAction. Any other CaptureState value is ignored as well.
        viewModel.getCaptureStateEvents().observe(this, EventObserver { captureState: CaptureState ->
            if (captureState == CaptureState.Pending) {
                return@EventObserver
            } else if (captureState == CaptureState.Active) {
                return@EventObserver
            } else if (captureState == CaptureState.Completed) {
                handleCameraBackAction()
            }
        })
    }

    /**
     * Observes the response state. Depending on the navigation state, it triggers different actions.
     */
    fun observeNavigationEvents() {
        val viewModel = gallazaMainViewModel
        viewModel.getNavigationEvents().observe(this, EventObserver { response: NavigationEvent ->
            when (response) {
                // NavigateBack is received but does nothing here. Liveness id check events hand
                // their fragment to initIdCheckUseCase.
                NavigationEvent.NavigateBack -> {}
                NavigationEvent.NavigateClose -> viewModel.closeSession()
                NavigationEvent.NavigateRetry -> viewModel.retrySession()
                is NavigationEvent.NavigateToLivenessIdCheckFlow -> initIdCheckUseCase(
                    response.zoomIdCheckInitializationFragment
                )
            }
        })
    }

    /**
     * Observes the resource status. Depending on the status, it triggers different actions.
     */
    fun observeResourceStatus() {
        val viewModel = gallazaMainViewModel

        // Only SUCCESS and LOADING change state. SUCCESS reads the presenter and clears the
        // loading flag, and LOADING sets it. A null resource or any other status leaves the
        // loading flag as it was.
        viewModel.getDocumentResource().observe(this, object : Observer<Resource<DocumentSelectionData?>?> {
            override fun onChanged(resource: Resource<DocumentSelectionData?>?) {
                if (resource == null) {
                    return
                }

                if (resource.status == Status.SUCCESS) {
                    observeInitialState()
                    viewModel.getLoadingState().value = false
                } else if (resource.status == Status.LOADING) {
                    viewModel.getLoadingState().value = true
                }
            }
        })
    }

    /**
     * Handles the back navigation.
     */
    fun handleBackNavigation() {
        // Chooses the back response from the tagged fragments, checked in priority order. Result
        // and camera screens ask to restart, the splash screen ignores back, and the initial
        // screen asks to abort. With none of these, the agreement-setup path may pause the flow;
        // otherwise the abort dialog appears.
        val documentsCameraSessionFragment =
            supportFragmentManager.findFragmentByTag("DocumentsCameraSessionFragment")
        val splashScreenFragment = supportFragmentManager.findFragmentByTag("SplashScreenFragment")

        // fragments for result
        val documentPhotoResultFragment =
            supportFragmentManager.findFragmentByTag("DOCUMENT_PHOTO_RESULT_FRAGMENT")
        val faceImageResultFragment = supportFragmentManager.findFragmentByTag("FACE_CAMERA_RESULT_FRAGMENT")

        // fragments for camera session
        val faceCameraSessionFragment = supportFragmentManager.findFragmentByTag("FACE_CAMERA_SESSION_FRAGMENT")

        val documentScanningFragment =
            supportFragmentManager.findFragmentByTag("DocumentScanningFragment")


        val initialFragment =
            supportFragmentManager.findFragmentByTag("IdentificationSessionInitialFragment")

        val sdkViewModel = gallazaMainViewModel

        // Five tags lead to the restart prompt: the two result screens, both camera sessions and
        // document scanning. For example, a shown face result fragment opens the restart dialog
        // even if the initial fragment also exists.
        if (documentPhotoResultFragment != null || faceImageResultFragment != null || faceCameraSessionFragment != null
            || documentsCameraSessionFragment != null || documentScanningFragment != null
        ) {
            showRestartDialog()

            return
        } else if (splashScreenFragment != null) {
            return
        } else if (initialFragment != null) {
            showAbortDialog()

            return
        } else if (sdkViewModel.getGallazaConfig().setupAgreementFragment) {
            // With setupAgreementFragment on and an active camera session, back does nothing until
            // a navigation request exists. A request from SplashScreen then pauses the flow, and
            // any other source asks to abort. With no camera session, the flow is paused at once.
            val cameraSessionActive = sdkViewModel.isCameraSessionActive()

            if (cameraSessionActive) {
                if (sdkViewModel.getNavigationRequest() == null) {
                    return
                }

                val navEnum = sdkViewModel.getNavigationRequest()!!.source()

                when (navEnum) {
                    NavigationFromDocumentSelectionEnum.SplashScreen -> {}
                    else -> {
                        showAbortDialog()
                        return
                    }
                }
            } else if (cameraSessionActive) {
                return
            }

            sdkViewModel.setFlowPaused(true)
        } else {
            showAbortDialog()
        }
    }

    /**
     * Shows a dialog for restarting the verification or identification process.
     */
    fun showRestartDialog() {
        val viewModel = gallazaMainViewModel

        // Cancel only dismisses the dialog, while confirm runs handleCameraBackAction before
        // dismissing. DialogPresenter.present is called after show() with the dialog, this
        // activity and the current camera-session flag.
        restartAlertDialog = DialogFactory.createDialog(
            DialogBuilder.build(
                this,
                R.string.gallaza_alert_title_restart_identification_information,
                R.string.gallaza_alert_message_restart_identification_information,
                R.string.gallaza_alert_negative_button_restart_identification_information,
                R.string.gallaza_alert_positive_button_restart_identification_information,
                restartNegativeAction,
                restartPositiveAction
            )
        )

        // show dialog
        restartAlertDialog?.show()

        restartAlertDialog?.let {
            DialogPresenter.present(it, this, viewModel.isCameraSessionActive())
        }

    }

    /**
     * Shows a dialog for aborting the process.
     */
    fun showAbortDialog() {
        val viewModel = gallazaMainViewModel

        // Uses the same build, show and present order as the restart dialog, with the abort
        // strings. Confirm runs abortPositiveAction, which does not dismiss the dialog itself.
        closeAppAlertDialog = DialogFactory.createDialog(
            DialogBuilder.build(
                this,
                R.string.gallaza_alert_title_abort_identification_information,
                R.string.gallaza_alert_message_abort_identification_information,
                R.string.gallaza_alert_negative_button_abort_identification_information,
                R.string.gallaza_alert_positive_button_abort_identification_information,
                abortNegativeAction,
                abortPositiveAction
            )
        )

        closeAppAlertDialog.show()

        DialogPresenter.present(closeAppAlertDialog, this, viewModel.isCameraSessionActive())
    }

    /**
     * Handles the back action from the camera. Depending on the camera state, it triggers different actions.
     */
    fun handleCameraBackAction() {
        // Depending on the state of camera session we handle back action differently.
        val viewModel = gallazaMainViewModel

        // An active camera session follows its back state: CloseSDK requests an SDK close,
        // ShowAbortDialog only pauses the flow, ShowRestartDialog falls through to exitFlow, and
        // any other value does nothing. Without a camera session, pending results leave the
        // document session, a required reset resets the session, and otherwise exitFlow runs. A
        // null results-pending flag counts as false.
        if (viewModel.isCameraSessionActive()) {
            when (viewModel.getCameraBackState().action()) {
                HandleBackActionFromCameraSessionEnum.CloseSDK -> {
                    viewModel.requestSdkClose(true)
                    return
                }

                HandleBackActionFromCameraSessionEnum.ShowAbortDialog -> {
                    viewModel.setFlowPaused(true)

                    return
                }

                // This is the only camera back action that reaches exitFlow below.
                HandleBackActionFromCameraSessionEnum.ShowRestartDialog -> {}
                else -> return
            }
        } else if (viewModel.getResultsPending() == true) {
            leaveDocumentSession()

            return
        } else if (viewModel.isResetRequired()) {
            resetIdentificationSession()

            return
        }

        exitFlow()
    }

    /**
     * Routes to the current step and moves on unless the single document type is skipped.
     */
    fun leaveDocumentSession() {
        val viewModel = gallazaMainViewModel
        routeToCurrentStep()

        val userDetails = viewModel.getIdentificationDetails()
        // Null details also skip the advance, so the flow stays on the step just routed to.
        if (userDetails != null && !userDetails.isSingleDocumentTypeSkipped()) {
            viewModel.moveToNextStep()
        }
    }

    fun observePauseRequests() {
        val viewModel = gallazaMainViewModel
        // Each true value logs and advances the countdown by one tick, and null or false are
        // ignored. The countdown in handleCountdownTick therefore moves only as often as pauses
        // are requested.
        viewModel.getPauseRequests().observe(this, object : Observer<Boolean?> {
            override fun onChanged(paused: Boolean?) {
                if (paused != null && paused) {
                    LoggingHelper.LogLifecycleInfo("onPauseCameraPreviewActivityFromLifecycleOwner")
                    handleCountdownTick()
                }
            }
        })
    }

}
