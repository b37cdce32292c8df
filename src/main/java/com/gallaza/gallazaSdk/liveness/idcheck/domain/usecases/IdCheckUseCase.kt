/*
 * Runs a face liveness check followed by an ID scan. Unless the SDK reports a lockout,
 * construction fetches and saves a license, initializes the SDK, requests a session token and
 * launches the session with this object as both scan processors. The face result starts enrollment
 * in the background while the SDK moves on to the document step. The ID result waits on
 * statusSubject until enrollment is FINISHED and only then verifies. externalDatabaseRefID links
 * both requests, and every subscription is held in compositeDisposable.
 */
package com.gallaza.gallazaSdk.liveness.idcheck.domain.usecases

import android.content.Context
import app.jalvolia.status.UuidProvider
import app.identification.model.IdentificationUserDetails
import app.liveness.callback.JalvoLiaInitializer
import app.liveness.callback.LivenessLicenseUseCase
import app.liveness.callback.ZoomLicenseUseCase
import app.liveness.token.LivenessSessionTokenResponse
import com.jalvolia.sdk.JalvoLiaFaceScanProcessor
import com.jalvolia.sdk.JalvoLiaFaceScanResultCallback
import com.jalvolia.sdk.JalvoLiaIDScanNextStep
import com.jalvolia.sdk.JalvoLiaIDScanProcessor
import com.jalvolia.sdk.JalvoLiaIDScanResult
import com.jalvolia.sdk.JalvoLiaIDScanResultCallback
import com.jalvolia.sdk.JalvoLiaIDScanStatus
import com.jalvolia.sdk.JalvoLiaSDK
import com.jalvolia.sdk.JalvoLiaSDKStatus
import com.jalvolia.sdk.JalvoLiaSessionActivity
import com.jalvolia.sdk.JalvoLiaSessionResult
import com.jalvolia.sdk.JalvoLiaSessionStatus
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.core.utils.SchedulerProvider
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeEnum
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

class IdCheckUseCase(
    private val identificationUserDetailsService: IdentificationUserDetails,
    private val rxJavaUtils: SchedulerProvider,
    private val getLivenessSessionTokenResponseUseCase: GetLivenessSessionTokenUseCase,
    private val enrollUserUseCase: EnrollUserUseCase,
    private val verifyIdLivenessUseCase: VerifyIdLivenessUseCase,
    private val compositeDisposable: CompositeDisposable,
    private val activityContext: Context,
    private val processingDelegate: LivenessCallbacks,
    private val getZoomLicenseUseCaseWithoutStream: LivenessLicenseUseCase,
    private val setZoomLicenseUseCaseWithoutStream: ZoomLicenseUseCase,
    private val zoomSDKInitializationUseCase: JalvoLiaInitializer,
    override val zoomIdCheckInitializationParentVC: ZoomIdCheckInitializationParentVC,
): IdCheckSessionState(), JalvoLiaFaceScanProcessor, JalvoLiaIDScanProcessor {
    /**
     * Set by reset during init, so it is assigned before any scan callback can read it.
     */
    lateinit var externalDatabaseRefID: String
    /**
     * A BehaviorSubject replays its latest value, so a verification that subscribes after
     * enrollment has already finished still sees FINISHED at once.
     */
    val statusSubject = BehaviorSubject.createDefault(LivenessIdCheckStatus.NOT_STARTED)
    override var processing = false

    init {
        reset()

        // A locked-out device or an exceeded grace period skips the license fetch entirely and is
        // reported as too many attempts.
        if(!(JalvoLiaSDK.getStatus(activityContext) == JalvoLiaSDKStatus.DEVICE_LOCKED_OUT || JalvoLiaSDK.getStatus(activityContext) == JalvoLiaSDKStatus.GRACE_PERIOD_EXCEEDED)){
            fetchLicenseAndInitialize(activityContext, identificationUserDetailsService.gallazaSettings)
        }else{
            processingDelegate.onTooManyAttempts()
        }
    }

    private fun reset() {
        externalDatabaseRefID = UuidProvider.generate()
        compositeDisposable.clear()
        statusSubject.onNext(LivenessIdCheckStatus.NOT_STARTED)
    }

    /**
     * Fetches a license & initializes Zoom SDK.
     */
    private fun fetchLicenseAndInitialize(context: Context, gallazaSettings: GallazaSettings) {
        val disposable = getZoomLicenseUseCaseWithoutStream.getLicense()
            .subscribeOn(rxJavaUtils.getIoScheduler())
            .observeOn(rxJavaUtils.getMainScheduler())
            .doOnSubscribe { processingDelegate.onRetryRequested() }
            .doOnSuccess { setZoomLicenseUseCaseWithoutStream.saveLicense(it) }
            .subscribe(
                { zoomSDKInitializationUseCase.initializeWithSettings(context, gallazaSettings, it, SdkInitializeCallback()) },
                { processingDelegate.onSdkError(it) }
            )

        compositeDisposable.add(disposable)
    }

    /**
     * Bridges SDK initialization to the next step: success requests a session token, and failure
     * is reported the same way as a lockout.
     */
    inner class SdkInitializeCallback : JalvoLiaSDK.InitializeCallback() {
        override fun onCompletion(successful: Boolean) {
            if(successful) {
                requestSessionTokenAndLaunch()
            }
            else{
                processingDelegate.onTooManyAttempts()
            }
        }
    }

    private fun requestSessionTokenAndLaunch() {
        val disposable = getLivenessSessionTokenResponseUseCase.getSessionToken(identificationUserDetailsService.token)
            .subscribeOn(rxJavaUtils.getIoScheduler())
            .observeOn(rxJavaUtils.getMainScheduler())
            .subscribe(
                { launchZoomSession(it) },
                { processingDelegate.onSdkError(it) }
            )

        compositeDisposable.add(disposable)
    }

    private fun launchZoomSession(response: LivenessSessionTokenResponse) {
        // This object is passed twice, as the face scan and the ID scan processor, so the SDK
        // calls back into both processing methods below.
        JalvoLiaSessionActivity.createAndLaunchSession(activityContext, this, this, response.sessionToken)
    }

    override fun processSessionWhileJalvoLiaSDKWaits(
        result: JalvoLiaSessionResult?, jalvoLiaFaceScanResultCallback: JalvoLiaFaceScanResultCallback?
    ) {
        // The condition reduces to a missing result with a present callback; in that case the face
        // scan is cancelled and nothing is enrolled.
        if ((jalvoLiaFaceScanResultCallback == null || result == null) && jalvoLiaFaceScanResultCallback != null) {
            jalvoLiaFaceScanResultCallback.cancel()
            return
        }
        // Any session status other than successful completion cancels the scan without contacting
        // the server.
        if (result!!.status != JalvoLiaSessionStatus.SESSION_COMPLETED_SUCCESSFULLY) {
            jalvoLiaFaceScanResultCallback!!.cancel()
            return
        }

        val disposable = enrollUserUseCase.enrollUser(identificationUserDetailsService.token, result, externalDatabaseRefID)
            .subscribeOn(rxJavaUtils.getIoScheduler())
            .observeOn(rxJavaUtils.getMainScheduler())
            .doOnSubscribe { statusSubject.onNext(LivenessIdCheckStatus.STARTED) }
            .subscribe(
                { statusSubject.onNext(LivenessIdCheckStatus.FINISHED) },
                { processingDelegate.onSdkError(it) }
            )
            compositeDisposable.add(disposable)

        // The SDK is told to continue to the document step right away, without waiting for
        // enrollment; passports go to passport selection and every other document type to ID card
        // selection.
        if (identificationUserDetailsService.documentType == DocumentTypeEnum.PASSPORT) {
            jalvoLiaFaceScanResultCallback!!.succeed(JalvoLiaIDScanNextStep.SELECT_PASSPORT)
        }else{
            jalvoLiaFaceScanResultCallback!!.succeed(JalvoLiaIDScanNextStep.SELECT_ID_CARD)
        }
    }

    override fun processIDScanWhileJalvoLiaSDKWaits(
        idScanResult: JalvoLiaIDScanResult?, idScanResultCallback: JalvoLiaIDScanResultCallback?
    ) {
        if (idScanResult == null || idScanResultCallback == null) {
            if (idScanResultCallback != null) idScanResultCallback.cancel()
            return
        }

        if (idScanResult.status != JalvoLiaIDScanStatus.SUCCESS) {
            idScanResultCallback.cancel()
            return
        }

        if (idScanResult.idScan == null) {
            idScanResultCallback.cancel()
            return
        }

        // Copied here so the verify request carries the same identifier the enroll request used.
        val databaseRefId = externalDatabaseRefID

        // The ID scan is verified only after the enrollment has finished.
        val disposable = statusSubject
            .subscribeOn(rxJavaUtils.getIoScheduler())
            .filter(FinishedStatusPredicate)
            .flatMapSingle { verifyIdLivenessUseCase.verifyIdLiveness(
                identificationUserDetailsService.token, idScanResult, databaseRefId)
                .subscribeOn(rxJavaUtils.getIoScheduler()) }
            .observeOn(rxJavaUtils.getMainScheduler())
            .subscribe(
                { processingDelegate.sendStoredResponses() },
                { processingDelegate.onSdkError(it) }
            )

        compositeDisposable.add(disposable)

        // Processing is flagged and the delegate told the session finished before verification
        // completes; stored responses are sent later from the subscription.
        processing = true
        processingDelegate.onSessionFinished()

        // The ID scan callback is cancelled even on this path, so the SDK's wait ends while
        // verification continues in the background.
        idScanResultCallback.cancel()
    }
}
