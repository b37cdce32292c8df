/*
 * Sets up face liveness checks for the Gallaza SDK. A single call to initialize stores the use
 * cases and settings, sets the JalvoLia audit trail type and UI customization, requests a license
 * and starts listening for scan results. Each license the provider emits goes to a
 * LicenseConsumer, which initializes the JalvoLia SDK; its InitCallback then reports the status on
 * licenseResult, retries up to maxAttempts, or fetches a session token and launches the scan. Scan
 * outcomes come back from the callback processor's subjects into the zoom LiveData fields on the
 * main thread. One CompositeDisposable holds every Rx subscription, and onCleared disposes it.
 */
package app.liveness.viewmodel

import app.liveness.callback.JalvoLiaInitializer
import app.liveness.callback.LivenessFaceScanProcessor
import app.liveness.callback.LivenessLicenseProvider
import app.liveness.model.LivenessLicense
import app.liveness.result.FaceScanResult
import app.liveness.result.ZoomSessionResult
import app.jalvolia.status.LivenessUiCustomizer

import android.app.Activity
import android.util.Log
import android.util.Pair

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.jalvolia.sdk.JalvoLiaAuditTrailType
import com.jalvolia.sdk.JalvoLiaSDK
import com.jalvolia.sdk.JalvoLiaSDKStatus
import com.jalvolia.sdk.JalvoLiaSessionActivity
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.api.liveliness.GallazaLivenessUISettings
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.core.utils.LiveEvent
import com.gallaza.gallazaSdk.liveness.idcheck.domain.usecases.GetLivenessSessionTokenUseCase
import com.gallaza.idenfyliveness.GallazaLivenessHelper
import com.gallaza.idenfyliveness.Result
import com.gallaza.idenfysdk.core.extensions.livedataextensions.Event

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class LivenessViewModel : ViewModel() {

    /**
     * initialize clears this before it subscribes again, which keeps it usable, while onCleared
     * disposes it, after which any further add disposes the new subscription at once.
     */
    private val disposables = CompositeDisposable()

    private val licenseManager = JalvoLiaInitializer()

    /**
     * The Boolean is true only when the SDK status is INITIALIZED; it is false with the status
     * text when the grace period is exceeded, and false with an empty string once retries run out.
     */
    val licenseResult = MutableLiveData<Result<Pair<Boolean, String>>>()

    val zoomSessionResponse = MutableLiveData<FaceScanResult>()
    /**
     * Set to true by the processor's cancel subject and also when either session token request
     * fails.
     */
    val zoomErrorLiveData = LiveEvent<Boolean>()
    val zoomSuccessLiveData = LiveEvent<Boolean>()

    val tokenEvent = MutableLiveData<Event<String>>()

    private var developerToken = ""
    private var sessionToken: String? = null

    private lateinit var gallazaSettings: GallazaSettings

    private var attemptCount = 0

    private var loggingEnabled = false

    private var loggingTag = "gallazaSDKLiveness"

    private var livenessHelper: GallazaLivenessHelper? = null

    /**
     * Assigned only in initialize, so observeZoomResults and startLivenessSession must run after
     * it.
     */
    lateinit var handleZoomSDKCallbackUseCase: LivenessFaceScanProcessor

    private val maxAttempts = 5

    private lateinit var getZoomLicenseUseCase: LivenessLicenseProvider

    private lateinit var getLivenessSessionTokenResponseUseCase: GetLivenessSessionTokenUseCase

    /**
     * Set before the class check, so a second initialize is ignored even if the first one returned
     * early at that check.
     */
    private var initialized = false

    private fun observeZoomResults() {
        if (loggingEnabled) {
            Log.d(loggingTag, "start observing liveliness results")
        }

        // Work is subscribed on the io scheduler but observed on the main thread, because
        // assigning LiveData.value directly is only allowed on the main thread.
        handleZoomSDKCallbackUseCase.successSubject.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (loggingEnabled) {
                    Log.d(loggingTag, "zoom success occurred from UseCase")
                }
                zoomSuccessLiveData.value = it

            }.also { disposables.add(it) }

        handleZoomSDKCallbackUseCase.cancelSubject.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (loggingEnabled) {
                    Log.d(loggingTag, "zoom error occurred from UseCase")
                }
                zoomErrorLiveData.value = it

            }.also { disposables.add(it) }

        handleZoomSDKCallbackUseCase.resultSubject.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (loggingEnabled) {
                    Log.d(loggingTag, "zoom session response from UseCase: $it")
                }
                zoomSessionResponse.value = it
            }.also { disposables.add(it) }

    }

    private fun setAuditTrailType() {
        JalvoLiaSDK.setAuditTrailType(JalvoLiaAuditTrailType.HEIGHT_640)
    }

    private fun startLivenessSession(activity: Activity?, sessionToken: String?) {
        // The liveness module is optional; do nothing when it is not on the classpath.
        try{
            Class.forName("com.gallaza.idenfyliveness.GallazaLivenessHelper")
        }catch (_: ClassNotFoundException){
            return
        }
        // Throws unless the activity is an GallazaMainActivity.
        val gallazaActivity = activity as GallazaMainActivity
        // The processor passed here is the one whose subjects observeZoomResults listens to, so
        // results from the launched session reach the LiveData fields.
        JalvoLiaSessionActivity.createAndLaunchSession(
            gallazaActivity, handleZoomSDKCallbackUseCase, sessionToken
        )
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    /**
     * Any Throwable, including a missing class, gives null, and a helper that was created once is
     * reused on later calls.
     */
    fun createLivenessHelper(): GallazaLivenessHelper? {
        return  try{
            Class.forName("com.gallaza.idenfyliveness.GallazaLivenessHelper")
             if (livenessHelper == null) {
                livenessHelper = GallazaLivenessHelper()
            }
            livenessHelper
        }catch (_: Throwable){
            null
        }
    }

    init {
        // This runs when the ViewModel is built, so livenessHelper is null from the start if the
        // optional module is absent.
        livenessHelper = createLivenessHelper()
    }

    fun initialize(
        activity: Activity?,
        developerToken: String,
        gallazaLivenessUISettings: GallazaLivenessUISettings?,
        gallazaSettings: GallazaSettings,
        isloggingEnabled: Boolean?,
        gallazaLivenessFeatureLogging: String?,
        zoomLicenseUseCase: LivenessLicenseProvider,
        handleZoomSDKCallbackUseCase: LivenessFaceScanProcessor,
        getLivenessSessionTokenResponseUseCase: GetLivenessSessionTokenUseCase
    ) {

        if (initialized) return

        initialized = true

        this.getZoomLicenseUseCase = zoomLicenseUseCase
        this.handleZoomSDKCallbackUseCase = handleZoomSDKCallbackUseCase
        this.getLivenessSessionTokenResponseUseCase = getLivenessSessionTokenResponseUseCase

        this.gallazaSettings = gallazaSettings

        try {
            Class.forName("com.gallaza.idenfyliveness.GallazaLivenessHelper")
        }catch (_: ClassNotFoundException){
            return
        }

        // A null argument keeps the current value: logging stays off and the tag stays
        // gallazaSDKLiveness.
        if (isloggingEnabled != null) {
            loggingEnabled = isloggingEnabled
        }
        if (gallazaLivenessFeatureLogging != null) {
            loggingTag = gallazaLivenessFeatureLogging
        }
        setAuditTrailType()
        this.developerToken = developerToken

        // Customization is applied only when an activity is given, because building it needs one.
        activity?.let {
            val customization =
                LivenessUiCustomizer.buildCustomization(it, gallazaLivenessUISettings, gallazaSettings)
            JalvoLiaSDK.setCustomization(customization)
        }

        // The use case is told to fetch first, then old subscriptions are cleared and fresh ones
        // are made for the license stream and the scan results.
        this.getZoomLicenseUseCase.fetchLicense()
        disposables.clear()
        fetchLicense(activity)
        observeZoomResults()
    }

    /**
     * Returns without subscribing when the activity is null or the liveness module is missing.
     * Each license emitted goes to LicenseConsumer; with the default false, a successful init
     * reports on licenseResult instead of launching a session.
     */
    fun fetchLicense(activity: Activity?, shouldStartActivity: Boolean = false) {
        activity ?: return
        try {
            Class.forName("com.gallaza.idenfyliveness.GallazaLivenessHelper")
        }catch (_: ClassNotFoundException){
            return
        }
        getZoomLicenseUseCase.observeLicense().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LicenseConsumer(this, activity, shouldStartActivity)).also {
                disposables.add(it)
            }
    }

    // Retries license initialization until maxAttempts is reached, then reports failure.
    fun retryLiveness(activity: Activity?, developerToken: String) {
        // Worked example: with attemptCount at 0 to 4, the call fetches again. At 5 it resets to 0
        // and posts (false, ""), then the increment below leaves it at 1, so the next cycle
        // fetches four times before reporting again.
        if (attemptCount < maxAttempts) {
            fetchLicense(activity)
        } else {
            attemptCount = 0
            licenseResult.postValue(Result.Success(Pair(false, "")))
        }
        attemptCount++
    }

    /**
     * The token comes back wrapped in an Event on tokenEvent, and any failure posts true to
     * zoomErrorLiveData.
     */
    fun fetchSessionToken() {
        // Requires initialize to have run first; otherwise the lateinit gallazaSettings throws.
        val gallazaToken = gallazaSettings.token
        getLivenessSessionTokenResponseUseCase.getSessionToken(gallazaToken)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ tokenResponse ->
                sessionToken = tokenResponse.sessionToken
                tokenEvent.value = Event(tokenResponse.sessionToken)
            }, {
                zoomErrorLiveData.value = true
            }).also { disposables.add(it) }

    }

    /**
     * Makes the same token request as fetchSessionToken but launches the scan straight away, and
     * it also needs gallazaSettings to be set by initialize.
     */
    fun startWithToken(activity: Activity) {
        val gallazaToken = gallazaSettings.token
        getLivenessSessionTokenResponseUseCase.getSessionToken(gallazaToken)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ tokenResponse ->
                sessionToken = tokenResponse.sessionToken
                startLivenessSession(activity, tokenResponse.sessionToken)
            }, {
                zoomErrorLiveData.value = true
            }).also { disposables.add(it) }
    }

    private class LicenseConsumer(
        private val viewModel: LivenessViewModel,
        private val activity: Activity,
        private val shouldStartActivity: Boolean
    ) : Consumer<LivenessLicense> {
        /**
         * The JalvoLia SDK is initialized with each license the provider emits, and the result
         * arrives later in InitCallback.
         */
        override fun accept(livelinessLicense: LivenessLicense) {
            viewModel.licenseManager.initialize(
                activity, livelinessLicense, InitCallback(this)
            )
        }

        private class InitCallback(private val consumer: LicenseConsumer) :
            JalvoLiaSDK.InitializeCallback() {
            /**
             * postValue is used here because LiveData allows it from any thread, unlike assigning
             * value. A failed init always goes back through retryLiveness, which fetches without
             * the start flag.
             */
            override fun onCompletion(success: Boolean) {
                val viewModel = consumer.viewModel
                if (!success) {
                    viewModel.retryLiveness(consumer.activity, viewModel.developerToken)
                } else {
                    val status = JalvoLiaSDK.getStatus(consumer.activity)
                    // When a start was requested, an SDK that is not INITIALIZED posts a
                    // ZoomSessionResult to zoomSessionResponse instead of retrying. Otherwise a
                    // token is fetched and the scan is launched, and licenseResult is not touched.
                    if (consumer.shouldStartActivity) {
                        if (status != JalvoLiaSDKStatus.INITIALIZED) {
                            viewModel.zoomSessionResponse.postValue(ZoomSessionResult(true, null, false))
                        } else {
                            viewModel.startWithToken(consumer.activity)
                        }
                        return
                    }
                    when (status) {
                        JalvoLiaSDKStatus.INITIALIZED ->
                            viewModel.licenseResult.postValue(
                                Result.Success(
                                    Pair(true, status.toString())
                                )
                            )

                        JalvoLiaSDKStatus.GRACE_PERIOD_EXCEEDED ->
                            viewModel.licenseResult.postValue(
                                Result.Success(
                                    Pair(false, status.toString())
                                )
                            )

                        else -> viewModel.retryLiveness(
                            consumer.activity, viewModel.developerToken
                        )
                    }
                }
            }
        }
    }
}
