/*
 * Runs one identification session of the scan flow. Each session starts from a document type
 * choice or a retake, and it resets per-session subjects and counters. It then waits until the
 * document type, the issuing country, liveness and all photo uploads have each signalled through
 * BehaviorSubjects. A zip of those four pushes true into uploadDataTrigger, whose observer sets it
 * back to false and asks the backend to start processing. The processing result decides whether
 * callbacks go out at once or result checking is switched to ready. The session zip, the upload
 * observer and the processing request are held in three separate disposables, and each is cleared
 * on its own.
 */
package app.flow.view

import app.error.handle.ErrorRedirectHandler
import app.identification.callbacks.CallbacksHandlingUseCase
import app.identification.mapping.RetakeStepMapper
import app.identification.model.IdentificationUserDetails
import app.identification.results.state.IdentificationResultsActions
import app.identification.status.AutoIdentificationStatusCallback
import app.logging.RemoteLogger
import identification.manual.results.CheckIdentificationResultsUseCase
import identification.manual.results.StartProcessingRepository
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaCallbackControllerAfterSDKCloses
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaUserFlowController
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.RetakeSteps
import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus
import com.gallaza.gallazaSdk.core.utils.RxJavaUtils
import com.gallaza.gallazaSdk.identificationresults.domain.models.SkipWaitingOptions
import com.gallaza.gallazaSdk.identificationresults.presentation.state.IdentificationResultsUploadedPhotosState
import com.gallaza.gallazaSdk.logging.utils.GallazaLoggingTypeEnum
import com.gallaza.idenfysdk.core.extensions.rxextensions.retryWhenError
import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass
import com.gallaza.idenfysdk.core.models.documentTypeData.Step
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function4
import io.reactivex.subjects.BehaviorSubject

class IdentificationFlowPresenter(
    private val libraryLifecycleCompositeDisposable: CompositeDisposable,
    private val lifecycleAwareCompositeDisposable: CompositeDisposable,
    private val identificationSessionDisposable: CompositeDisposable,
    private val identificationUserDetailsService: IdentificationUserDetails,
    private val storeUploadedPhotosStateUseCase: IdentificationResultsActions,
    private val startProcessingIdentificationAPIUseCase: StartProcessingRepository,
    private val checkingIdentificationResultsUseCase: CheckIdentificationResultsUseCase,
    private val identificationResultsManager: RetakeStepMapper,
    private val handleErrorUseCase: ErrorRedirectHandler,
    private val rxJavaUtils: RxJavaUtils,
    private val analyticsLogger: RemoteLogger?,
    private val callbacksHandlingUseCase: CallbacksHandlingUseCase,
    private val updateIdentificationStatusAutoAfterResultsUseCase: AutoIdentificationStatusCallback
) : DocumentScanView {

    /**
     * Set by setDocumentType or setSelectedDocumentType and left as it is by showRetakeSteps.
     * handleCheckResult reads it with !!, so a document type must be set before processing
     * returns.
     */
    private var documentTypeClass: DocumentTypeClass? = null
    /**
     * Steps of the current session, plus an appended LIVENESS step when a face step needs
     * liveness. The list is handed to storeUploadedPhotosStateUseCase through updateSteps.
     */
    private var combinedStepList: MutableList<CombinedStep> = mutableListOf()

    /**
     * Upload responses counted for the current session; its size decides when every photo is
     * uploaded.
     */
    private var responseList: ArrayList<Any> = arrayListOf()
    /**
     * Request numbers that onPhotoUploaded accepts. registerUpload fills it, and every new session
     * empties it.
     */
    private var checkList: ArrayList<Int> = arrayListOf()
    /**
     * Reading this before the first session starts, for example through
     * getFacePhotoUploadedSubject, throws UninitializedPropertyAccessException.
     */
    lateinit var facePhotoUploadedTrigger: BehaviorSubject<Boolean>

    /**
     * Disposes only the uploadDataTrigger observer; the session zip and any running processing
     * request keep going.
     */
    override fun clearUploadObserver() {
        lifecycleAwareCompositeDisposable.clear()
    }

    private fun startIdentificationSession(combinedStepList: List<CombinedStep>) {
        // Result checking stays in stop mode until handleCheckResult for this session calls
        // setReady.
        checkingIdentificationResultsUseCase.setStopMode()
        // Drops the previous session's zip subscription, which still holds the old subject
        // instances.
        identificationSessionDisposable.clear()

        // resetState must run before buildReadyObservable, because the zip captures whatever
        // subject instances the fields hold when it is built.
        resetState(combinedStepList)

        observeUploadTrigger()
        // Each zipped true is forwarded to uploadDataTrigger, so the observer set up just above
        // starts processing.
        identificationSessionDisposable.add(
            buildReadyObservable()
                .subscribeOn(rxJavaUtils.backgroundScheduler())
                .observeOn(rxJavaUtils.androidSchedulersMainThread())
                .subscribe { if (it) uploadDataTrigger.onNext(true) }
        )
    }

    /**
     * With skip-waiting set, the status is reported as UNVERIFIED and callbacks go out. Otherwise
     * the start of processing is reported. Callbacks then go out at once only when the user
     * details say the last step needs no waiting; in every other case result checking is switched
     * to ready.
     */
    private fun handleCheckResult(skipWaitingOptions: SkipWaitingOptions) {
        if (skipWaitingOptions.hasSkipWaitingForResultsSet()) {
            updateIdentificationStatusAutoAfterResultsUseCase.onAutoIdentificationStatus(AutoIdentificationStatus.UNVERIFIED)
            callbacksHandlingUseCase.deliverCallbacks()
        } else {
            GallazaUserFlowController.onProcessingStarted(true)
            if (identificationUserDetailsService.isLastStepWithoutWaiting(documentTypeClass!!)) {
                GallazaCallbackControllerAfterSDKCloses.onProcessingStarted(true)
                callbacksHandlingUseCase.deliverCallbacks()
            } else {
                checkingIdentificationResultsUseCase.setReady()
            }
        }
    }

    /**
     * onPhotoUploaded calls this when the counted responses reach the step count, which fills the
     * zip's last input for the session.
     */
    private fun onAllPhotosUploaded() {
        GallazaUserFlowController.onPhotosUploaded(true)
        allPhotosUploadedTrigger.onNext(true)
    }

    // Emits once every trigger has emitted, combining them pairwise in order
    private fun buildReadyObservable(): Observable<Boolean> {
        // The four inputs are BehaviorSubjects, so a subject already holding a value replays it to
        // this new subscription. The document type and country subjects survive between sessions
        // unless reset, so an earlier true counts as this session's first item. Extra emissions
        // from one input wait in the zip until the other three emit again.
        return Observable.zip(
            documentTypeSetTrigger,
            countrySetTrigger,
            zoomSDKSubjectTrigger,
            allPhotosUploadedTrigger,
            Function4 {
                setDocumentTypeSubjectTrigger: Boolean,
                setDocumentIssuingCountryTrigger: Boolean,
                zoomSDKSubjectTrigger: Boolean,
                allPhotosUploadedTrigger: Boolean ->

                isReadyToUpload(
                    setDocumentTypeSubjectTrigger,
                    setDocumentIssuingCountryTrigger,
                    zoomSDKSubjectTrigger,
                    allPhotosUploadedTrigger
                )
            }
        )
    }

    private fun isReadyToUpload(
        setDocumentTypeSubjectTrigger: Boolean,
        setDocumentIssuingCountryTrigger: Boolean,
        zoomSDKSubjectTrigger: Boolean,
        allPhotosUploadedTrigger: Boolean
    ): Boolean {
        // Every emission inside this class is true. A false pushed into a public subject from
        // outside makes the zip emit false, which the session subscriber ignores.
        return setDocumentTypeSubjectTrigger &&
            setDocumentIssuingCountryTrigger &&
            zoomSDKSubjectTrigger &&
            allPhotosUploadedTrigger
    }

    /**
     * Public and replaced at every session start, so a subscriber holding an older instance stops
     * seeing emissions. Reading either field before the first session throws
     * UninitializedPropertyAccessException.
     */
    lateinit var zoomSDKSubjectTrigger: BehaviorSubject<Boolean>
    lateinit var allPhotosUploadedTrigger: BehaviorSubject<Boolean>
    private var activeStateTrigger: BehaviorSubject<Boolean> = BehaviorSubject.create()
    /**
     * resetState does not recreate the document type and country subjects; only
     * resetDocumentTypeTrigger and resetCountryTrigger replace them.
     */
    private var documentTypeSetTrigger: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private var countrySetTrigger: BehaviorSubject<Boolean> = BehaviorSubject.create()
    /**
     * Created once and never replaced, so observeUploadTrigger always resubscribes to the same
     * instance and receives its latest value again.
     */
    private var uploadDataTrigger = BehaviorSubject.create<Boolean>()

    private fun resetState(combinedStepList: List<CombinedStep>) {
        activeStateTrigger = BehaviorSubject.create()
        zoomSDKSubjectTrigger = BehaviorSubject.create()
        facePhotoUploadedTrigger = BehaviorSubject.create()
        allPhotosUploadedTrigger = BehaviorSubject.create()
        resetActiveStateTrigger()
        this.combinedStepList = combinedStepList.toMutableList()
        // With fresh lists, request numbers registered in an earlier session are no longer
        // accepted by onPhotoUploaded.
        responseList = ArrayList()
        checkList = ArrayList()
        // Without a face step, or with zoom liveliness off, liveness counts as done at once. The
        // subject recreated above keeps that true and replays it to the zip built later. With a
        // face step, a LIVENESS step is appended so it is tracked like a photo.
        if (!hasFaceStep(combinedStepList)) {
            onLivenessDone()
        } else {
            this.combinedStepList.add(CombinedStep.Basic(Step.LIVENESS.toString()))
        }
        storeUploadedPhotosStateUseCase.updateSteps(this.combinedStepList)
    }

    private fun hasFaceStep(combinedStepList: List<CombinedStep>): Boolean {
        // With zoom liveliness off this reports no face step, whatever the list holds; otherwise
        // steps are matched by name against FACE.
        return if (!identificationUserDetailsService.isZoomLiveliness()) {
            false
        } else {
            combinedStepList.any { it.name == Step.FACE.name }
        }
    }

    /**
     * Subscribes to uploadDataTrigger and starts processing when it emits true.
     */
    override fun observeUploadTrigger() {
        // Clearing first keeps a single observer even when this method runs repeatedly.
        lifecycleAwareCompositeDisposable.clear()
        lifecycleAwareCompositeDisposable.add(
            uploadDataTrigger
                .subscribeOn(rxJavaUtils.backgroundScheduler())
                .observeOn(rxJavaUtils.androidSchedulersMainThread())
                .subscribe({
                    if (it) {
                        // Setting false before starting means a later resubscription receives
                        // false and does not start processing a second time.
                        uploadDataTrigger.onNext(false)
                        startIdentificationProcessing()
                    }
                }) { handleErrorUseCase.onError(it) }
        )
    }

    /**
     * Starts processing with the session token. The request is added to
     * libraryLifecycleCompositeDisposable, so clearIdentificationSession and clearUploadObserver
     * do not cancel it. It is wrapped in retryWhenError, and any error that still comes out goes
     * to handleErrorUseCase.
     */
    fun startIdentificationProcessing() {
        val checkRequest = startProcessingIdentificationAPIUseCase.startProcessing(identificationUserDetailsService.gallazaSettings.token)
            .subscribeOn(rxJavaUtils.backgroundScheduler())
            .observeOn(rxJavaUtils.androidSchedulersMainThread())

        libraryLifecycleCompositeDisposable.add(
            checkRequest
                .retryWhenError(5, 2, false)
                .subscribe({
                    handleCheckResult(it)
                }, {
                    handleErrorUseCase.onError(it)
                })
        )
    }

    /**
     * A caller pushing true here starts processing through the observeUploadTrigger observer,
     * without waiting for the zip.
     */
    fun getUploadDataTrigger(): BehaviorSubject<Boolean> = uploadDataTrigger

    /**
     * Stores the type and starts a new session from its steps, the same as
     * setSelectedDocumentType.
     */
    override fun setDocumentType(updatedDocument: DocumentTypeClass) {
        this.documentTypeClass = updatedDocument
        startIdentificationSession(updatedDocument.combinedStepList)
    }

    override fun onPhotoUploaded(
        response: Any,
        checkList: List<CombinedStep>,
        requestNumber: Int,
        step: String
    ) {
        // Only responses whose request number was registered through registerUpload are counted; a
        // repeated number is counted again.
        if (this.checkList.contains(requestNumber)) {
            responseList.add(response)
            if (step.equals(Step.FACE.name, ignoreCase = true)) {
                facePhotoUploadedTrigger.onNext(true)
            }

            // The count is compared with the size of the checkList argument, a step list, not with
            // the registered request numbers. Example: with 3 steps the third counted response
            // emits; because this is ==, a fourth response does not emit again.
            if (responseList.size == checkList.size) {
                onAllPhotosUploaded()
            }

            // Emits into the current activeStateTrigger; subscribers of an instance that
            // resetState has replaced miss it.
            activeStateTrigger.onNext(true)
            storeUploadedPhotosStateUseCase.updatePhotoStatus(
                step,
                IdentificationResultsUploadedPhotosState.IdentificationResultsStatus.SUCCESS
            )
        }
    }

    override fun getFacePhotoUploadedSubject(): BehaviorSubject<Boolean> = facePhotoUploadedTrigger

    override fun registerUpload(requestNumber: Int) {
        // Duplicates are kept as they come, and the list is emptied when a new session starts.
        checkList.add(requestNumber)
    }

    override fun setSelectedDocumentType(documentTypeClass: DocumentTypeClass) {
        this.documentTypeClass = documentTypeClass
        startIdentificationSession(documentTypeClass.combinedStepList)
    }

    override fun resetCountryTrigger() {
        // Replacing the subject drops its stored value. A zip that is already built keeps the old
        // instance, so the change only takes effect at the next session start.
        countrySetTrigger = BehaviorSubject.create()
    }

    override fun resetDocumentTypeTrigger() {
        // As with resetCountryTrigger, only zips built afterwards see the new subject.
        documentTypeSetTrigger = BehaviorSubject.create()
    }

    override fun onCountrySet() {
        // Logging is skipped when no analyticsLogger was supplied; the trigger fires either way.
        analyticsLogger?.logEvent(
            GallazaLoggingTypeEnum.COUNTRYSELECTION.tag,
            "CountrySet",
            identificationUserDetailsService.gallazaSettings.token
        )

        countrySetTrigger.onNext(true)
    }

    override fun clearIdentificationSession() {
        // Stops only the readiness zip; the upload observer and a running processing request live
        // in other containers.
        identificationSessionDisposable.clear()
    }

    private val sessionStartedTrigger = BehaviorSubject.create<Boolean>()

    /**
     * Null until a document type has been set.
     */
    override fun getDocumentType() = documentTypeClass

    override fun getSessionStartedSubject() = sessionStartedTrigger

    override fun onSessionStarted() {
        // sessionStartedTrigger is never recreated, so this emits at most once for the presenter's
        // lifetime.
        if (!sessionStartedTrigger.hasValue()) {
            sessionStartedTrigger.onNext(true)
        }
    }

    /**
     * Returns the instance current at call time; resetState and resetActiveStateTrigger replace
     * it.
     */
    override fun getActiveStateSubject(): BehaviorSubject<Boolean> = activeStateTrigger

    override fun onDocumentTypeSet() {
        analyticsLogger?.logEvent(
            GallazaLoggingTypeEnum.DOCUMENTSELECTION.tag,
            "DocumentTypeItemSet",
            identificationUserDetailsService.gallazaSettings.token
        )
        documentTypeSetTrigger.onNext(true)
    }

    override fun onLivenessDone() {
        // Emits into the current session's subject. Before the first session this throws, because
        // the lateinit field is still unset.
        zoomSDKSubjectTrigger.onNext(true)
    }

    override fun resetActiveStateTrigger() {
        activeStateTrigger = BehaviorSubject.create()
    }

    override fun showRetakeSteps(retakeSteps: RetakeSteps) {
        val steps = identificationResultsManager.mapRetakeSteps(retakeSteps)

        val combinedSteps = steps.map { step ->
            CombinedStep.Basic(step.toString())
        }

        // Only steps flagged false are retaken, and a face retake again gets a LIVENESS step in
        // resetState. documentTypeClass keeps its earlier value, and handleCheckResult relies on
        // it.
        startIdentificationSession(combinedSteps)
    }
}
