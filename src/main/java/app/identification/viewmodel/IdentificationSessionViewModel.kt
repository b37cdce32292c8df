/*
 * Combines an authentication result stream, the uploaded-photos state and the session settings
 * into what a results screen reads. At construction it subscribes to the provider's identification
 * results, if a provider was given, and marks the result as loading on subscribe. Before each
 * emission is published as success, a finished result is saved to AuthenticationResultStore. It
 * also forwards every uploaded-photos state into a mediator. The other members are rule checks
 * driven by the session config, where immediate redirect blocks manual submission and retry, and
 * only the manual-results initialization method allows them.
 */
package app.identification.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.flow.view.DocumentScanView
import app.identification.model.IdentificationUserDetails
import app.identification.results.state.AuthenticationResultStore
import app.identification.session.IdentificationResultsProvider
import app.mapping.locale.StepTitleResolver
import app.network.api.Resource
import app.results.navigation.ErrorNavigationMapper
import app.results.steps.LocalizedDocumentType
import app.results.viewmodel.IdentificationSessionUi
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.core.domain.models.GallazaProcessingStatus
import com.gallaza.gallazaSdk.core.utils.RxJavaUtils
import com.gallaza.gallazaSdk.identificationresults.domain.models.AuthenticationResult
import com.gallaza.gallazaSdk.identificationresults.presentation.state.ResultsState
import com.gallaza.gallazaSdk.innersdkinitialization.GallazaInitializationMethod
import identification.manual.results.UploadedPhotosViewModel
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale

class IdentificationSessionViewModel internal constructor(
    private val sessionConfig: IdentificationUserDetails?,
    private val uploadedPhotosViewModel: UploadedPhotosViewModel,
    private val documentScanView: DocumentScanView?,
    private val errorNavigationMapper: ErrorNavigationMapper,
    private val identificationDataSource: IdentificationResultsProvider?,
    private val authenticationResultStore: AuthenticationResultStore,
    private val rxJavaUtils: RxJavaUtils,
) : ViewModel() {

    private val mediatorState = MediatorLiveData<ResultsState<IdentificationSessionUi>>()
    private val stepTitleResolver = StepTitleResolver()
    private val authenticationResult = MutableLiveData<Resource<AuthenticationResultResponseInternal>>()
    private val disposables = CompositeDisposable()
    /**
     * Set only when a Success with FINISHED status passes through the stream, and never reset to
     * false.
     */
    private var identificationFinished: Boolean = false

    init {
        loadIdentificationData()
        observeSessionState()
    }

    private fun loadIdentificationData() {
        // With no provider nothing subscribes, and authenticationResult gets no value, not even
        // loading.
        identificationDataSource?.let { repo ->
            disposables.add(
                repo.identificationResults
                    .subscribeOn(rxJavaUtils.subscribeScheduler())
                    .observeOn(rxJavaUtils.observeScheduler())
                    .doOnSubscribe { authenticationResult.value = Resource.loading(null) }
                    .doOnNext { storeFinishedCallback(it) }
                    .subscribe(::postAuthenticationResult)
            )
        }
    }

    private fun storeFinishedCallback(result: AuthenticationResult) {
        when (result) {
            is AuthenticationResult.Success -> {
                // Compared case-insensitively against the FINISHED constant's string form, so
                // differences in letter case still match.
                if (result.data.processingStatus.equals(GallazaProcessingStatus.FINISHED.toString(), true)) {
                    authenticationResultStore.setResult(result.data)
                    identificationFinished = true
                }
            }
            // Empty changes nothing here and in postAuthenticationResult, so the previous loading
            // or success value stays.
            AuthenticationResult.Empty -> {}
        }
    }

    private fun postAuthenticationResult(result: AuthenticationResult) {
        when (result) {
            is AuthenticationResult.Success -> { authenticationResult.value = Resource.success(result.data) }
            AuthenticationResult.Empty -> {}
        }
    }

    private fun observeSessionState() {
        // Removing first avoids the exception addSource throws when the same source is already
        // attached with a different observer.
        mediatorState.removeSource(uploadedPhotosViewModel.uploadedPhotosState)
        mediatorState.addSource(uploadedPhotosViewModel.uploadedPhotosState) { result ->
            mediatorState.postValue(result)
        }
    }

    fun getMediatorState() = mediatorState
    fun getAuthenticationResult() = authenticationResult

    fun getSessionConfig() = sessionConfig
    private val isManualResultsMode: Boolean
        get() = sessionConfig?.gallazaSettings?.gallazaInitializationMethod == GallazaInitializationMethod.WITH_MANUAL_RESULTS

    fun getLocalizedDocumentType(locale: Locale): LocalizedDocumentType {
        val docType = documentScanView?.getDocumentType()
        return stepTitleResolver.resolveSteps(docType, locale)
    }

    override fun onCleared() {
        // dispose, unlike clear, leaves the container unusable, which is acceptable because the
        // model is finished.
        disposables.dispose()
        super.onCleared()
    }

    val isImmediateRedirect: Boolean
        get() = sessionConfig?.isImmediateRedirect() == true
    /**
     * Example: no immediate redirect, manual-results mode and a successful review give true, and
     * any other combination gives false.
     */
    val canSubmitManualResults: Boolean
        get() {
            if (isImmediateRedirect || !isManualResultsMode) return false

            return sessionConfig?.isReviewSuccessful() == true
        }

    /**
     * Recovery is possible only in immediate-redirect mode, and then only for errors the mapper
     * treats as a session that has ended.
     */
    fun canRecoverFromError(gallazaErrorResponse: GallazaErrorResponse): Boolean {
        if (isImmediateRedirect) {
            return errorNavigationMapper.isSessionEnded(gallazaErrorResponse)
        }
        return false
    }

    fun isIdentificationFinished() = identificationFinished

    /**
     * Example: manual mode, no immediate redirect and a failed review give true, unless a result
     * with attemptsLeft "2" is passed in.
     */
    fun canRetryAuthentication(result: AuthenticationResultResponseInternal? = null): Boolean {
        if (isImmediateRedirect) return false
        if (!isManualResultsMode) return false
        // No retry while the given result still has attempts left
        if (result != null && hasAttemptsLeft(result)) return false
        return sessionConfig?.isReviewFailed() == true
    }

    fun hasAttemptsLeft(authenticationResultResponse: AuthenticationResultResponseInternal): Boolean {
        // Only the text "0" means no attempts remain, so "3", or any other value that is not "0",
        // returns true.
        return !authenticationResultResponse.attemptsLeft.equals("0", true)
    }
}
