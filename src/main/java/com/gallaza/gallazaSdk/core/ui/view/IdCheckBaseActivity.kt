/*
 * Runs a face liveness check inside the identification flow and routes its outcomes back into the
 * shared main view model. onCreate obtains the liveness view model. setupObservers then
 * subscribes, only when createLivenessHelper returns non-null, to document-selection data,
 * liveness success and error flags, and loading or cancel events. A successful document selection
 * with the liveness flag set starts the session, and the LivenessCallbacks overrides drive the
 * loading dialog, error reporting and step uploads. Upload ids made in sendCombinedSteps stay in
 * stepIds until sendStoredResponses reports them and empties the list.
 */
package com.gallaza.gallazaSdk.core.ui.view

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.identification.model.IdentificationUserDetails
import app.liveness.viewmodel.LivenessViewModel
import app.jalvolia.status.LivenessUiCustomizer
import app.sdk.internal.liveness.ui.presenter.IdCheckLivenessesPresenter
import app.sdk.internal.main.data.model.DocumentSelectionData
import com.jalvolia.sdk.JalvoLiaSessionResult
import com.jalvolia.sdk.JalvoLiaSessionStatus
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.api.liveliness.GallazaLivenessUISettings
import com.gallaza.gallazaSdk.api.logging.GallazaSDKLoggingSettings
import com.gallaza.gallazaSdk.liveness.idcheck.domain.usecases.IdCheckUseCase
import com.gallaza.gallazaSdk.liveness.idcheck.domain.usecases.LivenessCallbacks
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.IdCheckSessionModels
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC
import com.gallaza.gallazaSdk.logging.utils.GallazaLoggingTypeEnum
import com.gallaza.idenfysdk.core.domain.networkrepo.ErrorsHelper
import com.gallaza.idenfysdk.core.extensions.livedataextensions.Event
import com.gallaza.idenfysdk.core.extensions.livedataextensions.EventObserver
import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass
import com.gallaza.idenfysdk.core.models.documentTypeData.Step
import com.gallaza.idenfysdk.core.networking.Resource
import com.gallaza.idenfysdk.core.networking.Status
import com.gallazaSdk.R
import java.util.ArrayList
import java.util.UUID

open class IdCheckBaseActivity : NavigationObserverActivity(), LivenessCallbacks {
    /**
     * Assigned in onCreate; because it is lateinit, reading it earlier (including through the
     * presenter below) throws.
     */
    lateinit var livenessesViewModel: LivenessViewModel
    /**
     * Built only on first access, so it must not be touched before onCreate has set
     * livenessesViewModel; it captures that view model and mainViewModel at that moment.
     */
    private val presenter = lazy {
        IdCheckLivenessesPresenter(
            activity = this,
            livenessesViewModel = livenessesViewModel,
            gallazaMainViewModel = mainViewModel,
            handleZoomSDKCallbackUseCase = mainViewModel.idCheckComponents().resultProcessor(),
            layoutInflater = this.layoutInflater
        )
    }

    /**
     * Exposes the Lazy itself rather than the presenter, so callers can check isInitialized or
     * defer creation.
     */
    val presenterLazy: Lazy<IdCheckLivenessesPresenter>
        get() = presenter

    /**
     * Every throwable reported through this callback goes to the main view model's error handler,
     * with no filtering here.
     */
    override fun onSdkError(errorResponse: Throwable) {
        mainViewModel.errorHandler().handleError(errorResponse)
    }

    /**
     * Null until initIdCheckUseCase runs; each call replaces the previous instance, and only this
     * class can set it.
     */
    var idCheckUseCase: IdCheckUseCase? = null
        private set

    /**
     * Holds upload ids registered by sendCombinedSteps, in the order the steps were walked;
     * sendStoredResponses consumes them and clears the list.
     */
    private var stepIds: MutableList<Int> = ArrayList()
    /**
     * Keeps the most recent loading dialog so later events can dismiss it; only showLoadingDialog
     * assigns it.
     */
    var loadingDialog: AlertDialog? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this activity, so the same view model instance outlives configuration changes
        // and is shared by every observer below.
        livenessesViewModel = ViewModelProvider(this)[LivenessViewModel::class.java]
    }

    /**
     * Displays an alert dialog with an error message and OK button for handling a Liveness error.
     *
     * @param zoomSessionResult The session result used for determining the error message.
     * @param vc The ZoomIdCheckInitializationParentVC the liveness check was started from.
     */
    private fun showZoomErrorDialog(zoomSessionResult: JalvoLiaSessionResult, vc: ZoomIdCheckInitializationParentVC) {
        // Retrieve the message to display based on the session status.
        val message: Int = LivenessUiCustomizer.errorMessageFor(zoomSessionResult.status)

        // Create an AlertDialog to display the error message.
        val builder = AlertDialog.Builder(this@IdCheckBaseActivity, R.style.GallazaStyleAlertDialog)
        builder.setTitle(this@IdCheckBaseActivity.getResources().getString(R.string.gallaza_alert_title_liveness_default_error))
        builder.setMessage(this@IdCheckBaseActivity.getResources().getString(message))
        builder.setPositiveButton(
            this@IdCheckBaseActivity.getResources().getString(R.string.gallaza_alert_positive_button_liveness_default_error)
        ) { dialog, _ ->
            handleErrorDialogAction(vc, dialog)
        }

        val dialog = builder.create()
        // Show the dialog
        dialog.show()
        // Made non-cancelable and given only a positive button, so the dialog closes only through
        // handleErrorDialogAction.
        dialog.setCancelable(false)

        // isMainColorTheme selects the color resource used to tint the OK button; getButton
        // returns the button only once the dialog is shown, which is why this step follows show().
        if (mainViewModel.isMainColorTheme) {
            // Change the positive button color to match the primary color
            val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton?.setTextColor(this@IdCheckBaseActivity.getResources().getColor(R.color.gallazaMainColorV2))
        } else {
            // Change the positive button color
            val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton?.setTextColor(this@IdCheckBaseActivity.getResources().getColor(R.color.gallazaColorAccent))
        }
    }

    /**
     * Creates the ID check use case for the screen the check was started from.
     *
     * @param tag parent tag
     */
    fun initIdCheckUseCase(tag: ZoomIdCheckInitializationParentVC) {
        // A new use case is how a check is restarted: handleZoomResult and handleErrorDialogAction
        // both call this method again instead of reusing the existing instance. All collaborators
        // come from mainViewModel's idCheckComponents, and the activity itself fills two argument
        // positions.
        idCheckUseCase = IdCheckUseCase(
            mainViewModel.idCheckComponents().useCases().identificationUserDetailsService(),
            mainViewModel.idCheckComponents().useCases().rxJavaUtils(),
            mainViewModel.idCheckComponents().useCases().sessionTokenUseCase(),
            mainViewModel.idCheckComponents().useCases().enrollUserUseCase(),
            mainViewModel.idCheckComponents().zoomSessionRepository(),
            mainViewModel.idCheckComponents().disposables(),
            this,
            this,
            (this as MainViewModelActivity).mainViewModel.idCheckComponents().useCases().zoomLicenseUseCase(),
            (this as MainViewModelActivity).mainViewModel.idCheckComponents().licenseApi().create(),
            mainViewModel.idCheckComponents().useCases().zoomCallbackUseCase(),
            tag
        )
    }

    /**
     * Shows the non-cancelable loading dialog unless it is already showing.
     */
    fun showLoadingDialog() {
        // Keeps a dialog that is still showing rather than stacking a second one; a dismissed
        // dialog is replaced by a new instance.
        if (loadingDialog!=null && loadingDialog!!.isShowing) {
            return
        }

        val builder = AlertDialog.Builder(this@IdCheckBaseActivity, R.style.GallazaStyleAlertDialog)
        val inflater = layoutInflater
        val dialogView: View = inflater.inflate(R.layout.gallaza_dialog_liveness_id_check_loading_v2, null)
        builder.setView(dialogView)
        loadingDialog = builder.create()
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    /**
     * Chooses between restarting and showing an error. A CAMERA_PERMISSION_DENIED status while the
     * camera permission is now granted restarts the check with a fresh use case. Any other status,
     * or the denied status while permission is still missing, shows the error dialog.
     */
    fun handleZoomResult(
        zoomSessionResult: JalvoLiaSessionResult,
        zoomIdCheckInitializationParentVC: ZoomIdCheckInitializationParentVC
    ) {
        if (zoomSessionResult.status ==  JalvoLiaSessionStatus.CAMERA_PERMISSION_DENIED) {
            if (ActivityCompat.checkSelfPermission(
                    this@IdCheckBaseActivity,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                initIdCheckUseCase(zoomIdCheckInitializationParentVC)
                return
            }
        }

        showZoomErrorDialog(
            zoomSessionResult,
            zoomIdCheckInitializationParentVC
        )
    }

    /**
     * Observe LiveData dispatched in a view model.
     * Starts the liveness session when the session data enables it.
     */
    private fun observeZoomResults() {
        // Observed with this activity as lifecycle owner, so updates arrive only while it is
        // started and stop on destroy; null resources, non-success statuses and null data are
        // ignored.
        mainViewModel.documentSelectionData.observe(this, object :Observer<Resource<DocumentSelectionData?>?>{
            override fun onChanged(resource: Resource<DocumentSelectionData?>?) {
                if(resource == null){
                    return
                }
                val sessionData: DocumentSelectionData? = resource.data
                if (resource.status=== Status.SUCCESS && sessionData != null){
                    // The session starts only when the session data's zoomLiveliness flag is set,
                    // and livenessActive is raised before the start call.
                    if(sessionData.sessionData().zoomLiveliness)
                    {
                        mainViewModel.livenessActive = true
                        this@IdCheckBaseActivity.startLivenessSession()
                    }
                }
            }

        })
    }

    /**
     * Advances the current document type by one step, then registers a single upload and reports
     * it at once as the face step, labelled "faceResponse". It requires currentDocumentType to be
     * non-null, because the !! below throws otherwise.
     */
    private fun sendFaceResponse() {
        mainViewModel.currentDocumentType?.increaseCurrentStep()

        // The same id is passed to registerUpload and onPhotoUploaded, so both refer to one step
        // entry, apart from the entries of the other steps.
        val uuid = UUID.randomUUID().hashCode()

        mainViewModel.documentScanView?.registerUpload(uuid)
        mainViewModel.documentScanView?.onPhotoUploaded(
            "faceResponse",
            mainViewModel.currentDocumentType!!.combinedStepList,
            uuid,
            Step.FACE.jsonName
        )
    }


    /**
     * Only a true value triggers handling; false or null is ignored. A true value logs
     * postZoomError with the session token, then posts a face-liveness error built from
     * ErrorsHelper with the arguments true and 1200.
     */
    private fun observeZoomErrors() {
        livenessesViewModel.zoomErrorLiveData.observe(this, object : Observer<Boolean?> {
            override fun onChanged(response: Boolean?) {
                if (response != null && response == true) {
                    mainViewModel.remoteLogger()
                        ?.log(
                            GallazaLoggingTypeEnum.CAMERASESSION.tag,
                            "postZoomError",
                            mainViewModel.sessionSettings()
                                .token
                        )

                    mainViewModel.postError(
                        GallazaError(
                            GallazaErrorResponse(
                                ErrorsHelper.FACE_LIVENESSS_ERROR_IDENTIFIER,
                                (ErrorsHelper.getErrorMessageFromIdentifier(this@IdCheckBaseActivity,ErrorsHelper.FACE_LIVENESSS_ERROR_IDENTIFIER))
                            ),
                            true,
                            1200
                        )
                    )
                }

            }
        })
    }

    /**
     * Reports each id in stepIds with the name of the combinedStepList entry at the same index,
     * then clears the list so a second call sends nothing. When stepIds is empty, nothing is
     * reported and currentDocumentType is never dereferenced.
     */
    override fun sendStoredResponses() {
        val currentDocumentType: DocumentTypeClass? = mainViewModel.currentDocumentType
        var count = 0
        for (uuid in stepIds) {
            mainViewModel.documentScanView?.onPhotoUploaded("response", currentDocumentType!!.combinedStepList, uuid, currentDocumentType.combinedStepList[count].name)
            count++
        }
        stepIds.clear()
    }

    /**
     * What OK does depends on the screen that started the check. DocumentsSelection,
     * ConfirmationView and CountrySelection only close the dialog, while IdentificationResults and
     * SplashScreen first build a new use case, restarting the check, and then close it.
     */
    private fun handleErrorDialogAction(vc: ZoomIdCheckInitializationParentVC, dialog: DialogInterface) {
        when (vc) {
            ZoomIdCheckInitializationParentVC.DocumentsSelection,
            ZoomIdCheckInitializationParentVC.ConfirmationView,
            ZoomIdCheckInitializationParentVC.CountrySelection -> dialog.dismiss()

            ZoomIdCheckInitializationParentVC.IdentificationResults,
            ZoomIdCheckInitializationParentVC.SplashScreen -> {
                initIdCheckUseCase(vc)
                dialog.dismiss()
            }
        }
    }

    /**
     * Each Basic entry gets its own id, advances the current step and registers an upload, so the
     * step advances once per Basic entry; Additional entries are skipped. The flow then continues
     * while the ids wait in stepIds for sendStoredResponses. It requires currentDocumentType to be
     * non-null.
     */
    private fun sendCombinedSteps() {
        // Get the current document type
        val currentDocumentType: DocumentTypeClass = mainViewModel.currentDocumentType!!

        // Loop through the combined step list
        for (step in currentDocumentType.combinedStepList) {
            when (step) {
                is CombinedStep.Basic -> {
                    // A new id for each stored step; sendStoredResponses pairs the nth id with
                    // the nth step.
                    val uuid = UUID.randomUUID().hashCode()
                    stepIds.add(uuid)
                    currentDocumentType.increaseCurrentStep()
                    mainViewModel.documentScanView?.registerUpload(uuid)
                }
                is CombinedStep.Additional -> {
                    // No action needed
                }
            }
        }
        mainViewModel.continueFlow()
    }

    /**
     * Reacts only to a true success flag and ignores it when no document type is selected.
     */
    private fun observeZoomLivenessResults() {
        livenessesViewModel.zoomSuccessLiveData.observe(
            this,
            object : Observer<Boolean?>{
                override fun onChanged(response: Boolean?) {
                    if(response != null && response == true){
                        if (mainViewModel.currentDocumentType == null) {
                            return
                        }
                        mainViewModel.remoteLogger()?.log(GallazaLoggingTypeEnum.CAMERASESSION.tag,"postZoomResults",mainViewModel.sessionSettings().token)

                        // Resets the flag before the follow-up work, so the same success is not
                        // handled again when LiveData re-delivers its last value to a new or
                        // restarted observer.
                        livenessesViewModel.zoomSuccessLiveData.value = false
                        val userDetails: IdentificationUserDetails? = mainViewModel.identificationUserDetails

                        // When the user details call for a selfie for this document type, a face
                        // response is sent and the flow continues; a null userDetails, or one that
                        // needs no selfie, ends the flow with completeFlow.
                        if(userDetails != null && userDetails.shouldNavigateToSelfie(mainViewModel.currentDocumentType)){
                            sendFaceResponse()
                            mainViewModel.continueFlow()

                        }else{
                            mainViewModel.completeFlow()

                        }

                    }
                }

            })
    }

    /**
     * Does nothing when createLivenessHelper returns null. Otherwise full logging is on only when
     * the controller's sdkLogging setting equals FULL. The view model is then initialized with the
     * UI and controller settings, plus the session callback, result processor and session-token
     * use case from idCheckComponents.
     */
    private fun startLivenessSession()
    {
        if (livenessesViewModel.createLivenessHelper() != null) {
            val fullLogging =
                GallazaController.getInstance().settings.sdkLogging == GallazaSDKLoggingSettings.GallazaSDKLoggingEnum.FULL
            val gallazaLivenessUISettings: GallazaLivenessUISettings =
                GallazaController.getInstance().settings.gallazaUISettings.gallazaLivenessUISettings
            livenessesViewModel.initialize(
                this@IdCheckBaseActivity,
                "YOUR_DEVICE_KEY_IDENTIFIER",
                gallazaLivenessUISettings,
                GallazaController.getInstance().settings,
                fullLogging,
                GallazaSDKLoggingSettings.GallazaSDKLoggingConstants.gallazaLivenessFeatureLogging,
                mainViewModel.idCheckComponents().sessionCallback(),
                mainViewModel.idCheckComponents().resultProcessor(),
                mainViewModel.idCheckComponents().useCases().sessionTokenUseCase()
            )
        }
    }

    /**
     * Must run after onCreate, since it reads livenessesViewModel. Observers are added only when
     * createLivenessHelper returns non-null, so without a helper none of the flows below react.
     * Each call adds another full set of observers.
     */
    fun setupObservers()
    {
        if (livenessesViewModel.createLivenessHelper() != null) {
            observeZoomResults()
            observeZoomLivenessResults()
            observeZoomErrors()
            observeLivenessEvents()
        }

    }

    /**
     * Cancelled dismisses the loading dialog and ShowLoading shows it; any other event value is
     * ignored.
     */
    private fun observeLivenessEvents() {
        mainViewModel
            .livenessEvents.observe(this, EventObserver { event: IdCheckSessionModels ->
                if (event == IdCheckSessionModels.Cancelled) {
                    loadingDialog?.dismiss()
                } else if (event == IdCheckSessionModels.ShowLoading) {
                    showLoadingDialog()
                }
            })
    }

    /**
     * Clears the reset helper, stops the loading state and closes the dialog before registering
     * uploads for the steps, so the flow continues only after the loading UI is gone.
     */
    override fun onSessionFinished() {
        mainViewModel.idCheckComponents().resetHelper().clear()
        mainViewModel.idCheckComponents().loadingState().stop()
        loadingDialog?.dismiss()
        sendCombinedSteps()
    }

    override fun onRetryRequested() {
        // Routes the retry through livenessEvents instead of calling showLoadingDialog directly,
        // so the dialog appears via observeLivenessEvents; LiveData requires this value to be set
        // on the main thread.
        mainViewModel.livenessEvents.value = Event(IdCheckSessionModels.ShowLoading)
    }

    /**
     * Closes any loading dialog, then reports a too-many-reattempts error through reportError,
     * unlike observeZoomErrors, which uses postError; both pass true and 1200.
     */
    override fun onTooManyAttempts() {
        loadingDialog?.dismiss()
        val e = GallazaError(
            GallazaErrorResponse(ErrorsHelper.TOO_MANY_REATTEMPTS_IDENTIFIER,
                (ErrorsHelper.getErrorMessageFromIdentifier(this@IdCheckBaseActivity,
                    ErrorsHelper.TOO_MANY_REATTEMPTS_IDENTIFIER))
            ), true, 1200)
        mainViewModel.reportError(e)
    }
}
