package com.gallaza.gallazaSdk.core.ui.view

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import app.identification.callbacks.CallbacksDelivery
import app.navigation.FragmentNavigator
import app.sdk.internal.session.camera.preview.CameraPreviewHandler
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC
import com.gallazaSdk.R

/**
 * The setup GallazaMainActivity.onCreate runs (restore, observers, dialogs, flow start) and the
 * members the screens call on their host activity.
 */
abstract class BaseMainActivity : IdentificationActivity() {

    private val timeoutHandler = Handler(Looper.getMainLooper())
    private val retryHandler = Handler(Looper.getMainLooper())
    private var errorDialog: AlertDialog? = null

    /** The liveness flow of the selfie step; built on first use. */
    val livenessFlowLazy: Lazy<CameraPreviewHandler>
        get() = presenterLazy

    /** The screen navigator, under the names the screens use. */
    val navigator: FragmentNavigator
        @JvmName("navigatorProperty") get() = router
    val fragmentNavigator: FragmentNavigator
        get() = router

    fun getNavigator(): FragmentNavigator = router

    fun timeoutHandler(): Handler = timeoutHandler
    fun retryHandler(): Handler = retryHandler
    fun currentDialog(): Dialog? = errorDialog ?: getRestartDialog()
    fun scanningDialog(): Dialog? = loadingDialog

    /** Restores the session from the saved state or starts a new one. */
    fun initBase(savedInstanceState: Bundle?) {
        sessionRestored = savedInstanceState != null
        restoreFromBundle(savedInstanceState)
    }

    /**
     * Back presses that no screen handles go through the flow's back rules (restart or abort
     * dialogs) instead of closing the activity.
     */
    fun setupNavigation() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackNavigation()
            }
        })
    }

    /** Session reset and capture-state events. */
    fun setupListeners() {
        observeSessionReset()
        observeCameraState()
    }

    /** Close, retry and ID-check requests from the screens. */
    fun setupNavigationRequests() {
        observeNavigationEvents()
    }

    /** Loading state of the document-selection data; the result goes back to the host through this activity. */
    fun setupCallbacks() {
        observeResourceStatus()
        gallazaMainViewModel.getCallbacks().setCallbacksDeliveryUseCase(CallbacksDelivery(this))
        // A result (or a result under review) the results screen posts ends the flow and goes to the host.
        gallazaMainViewModel.authenticationResultLiveData().observe(this) { if (it != null) closeFlow() }
        gallazaMainViewModel.reviewResult.observe(this) { if (it != null) closeFlow() }
    }

    /** Pause requests while the app is in the background. */
    fun setupPauseRequests() {
        observePauseRequests()
    }

    /** Errors: a dialog, then the error goes back to the host app. */
    fun setupErrorDialog() {
        gallazaMainViewModel.errorLiveData().observe(this) { error ->
            if (error == null || isFinishing) return@observe
            errorDialog?.dismiss()
            errorDialog = AlertDialog.Builder(this, R.style.GallazaStyleAlertDialog)
                .setTitle(R.string.gallaza_main_error_dialog_title)
                .setMessage(error.gallazaErrorResponse.message)
                .setCancelable(false)
                .setPositiveButton(R.string.gallaza_main_error_dialog_button) { dialog, _ ->
                    dialog.dismiss()
                    setResult(GallazaController.ERROR_CODE, Intent().putExtra("ON_ERROR", error.gallazaErrorResponse))
                    finish()
                }
                .show()
        }
    }

    /** The loading dialog follows the view model's loading state. */
    fun setupLoadingDialog() {
        gallazaMainViewModel.getLoadingState().observe(this) { loading ->
            if (loading != null) showLoading(loading)
        }
    }

    fun initLivenessFlow() {
        setupObservers()
    }

    /** Shows the splash and loads the session data (a restored session keeps its state). */
    fun startFlow() {
        gallazaMainViewModel.startFlow()
    }

    /** Results, or the initial screen, once the document flow status changes. */
    fun setupDocumentFlowStatus() {
        observeDocumentFlowStatus()
    }

    /** The document camera was closed. */
    fun finishFlow() {
        handleCameraBackAction()
    }

    fun hideDocumentScanning() {
        gallazaMainViewModel.documentScanEvents().value = false
    }

    fun showLoading(show: Boolean) {
        if (show) showLoadingDialog() else loadingDialog?.dismiss()
    }

    /* Back handling the screens ask for */

    fun onFragmentBackPressed() {
        handleBackNavigation()
    }

    fun navigateBack() {
        handleBackNavigation()
    }

    fun onResultBackPressed() {
        handleBackNavigation()
    }

    fun closeDocument() {
        handleBackNavigation()
    }

    fun navigateBackFromCameraSession() {
        handleBackNavigation()
    }

    /** Back to the start of the flow from the face result. */
    fun onBackToStart() {
        gallazaMainViewModel.faceResultEvents().value = false
        resetFlowFlags()
        routeToCurrentStep()
    }

    fun onCameraClosed() {
        gallazaMainViewModel.faceResultEvents().value = false
        handleCameraBackAction()
    }

    fun finishFromCameraSession() {
        exitFlow()
    }

    fun handleBackFromConfirmationView() {
        showAbortDialog()
    }

    /** The identification finished: results go to the host app and the flow closes. */
    fun closeFlow() {
        gallazaMainViewModel.closeSession()
        if (!isFinishing) exitFlow()
    }

    fun launchZoomIdCheck(vc: ZoomIdCheckInitializationParentVC) {
        initIdCheckUseCase(vc)
    }

    fun startIdCheck(vc: ZoomIdCheckInitializationParentVC) {
        initIdCheckUseCase(vc)
    }

    /** After the country is chosen: on to the document (selection, or the single document). */
    fun proceedToNextStep() {
        routeToCurrentStep()
    }

    /** The document-analysis notice was accepted: the photo of the current step is taken again. */
    fun onDocumentAnalysisInformationAccepted() {
        gallazaMainViewModel.setRetakeButtonPressed(true)
    }

    override fun onDestroy() {
        errorDialog?.dismiss()
        super.onDestroy()
    }
}
