package app.camera.croppingmaps;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController;
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings;
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal;
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.RetakeSteps;
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError;
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse;
import com.gallaza.gallazaSdk.api.models.IssuingCountrySkippedEnum;
import com.gallaza.gallazaSdk.camerasession.ui.model.ResultButtonsState;
import com.gallaza.gallazaSdk.countriesselection.ui.model.Country;
import com.gallaza.gallazaSdk.camerasession.domain.model.event.CameraEvent;
import com.gallaza.gallazaSdk.camerasession.ui.model.DetectionRect;
import com.gallaza.gallazaSdk.core.utils.PresignedUrlModelFormatter;
import com.gallaza.gallazaSdk.identificationresults.presentation.state.IdentificationResultsUploadedPhotosState.IdentificationResultsStatus;
import com.gallaza.gallazaSdk.sharedcamerasession.ui.model.CameraSessionUiModel;
import com.gallaza.idenfysdk.core.networking.models.requestBodies.S3RequestData;
import com.gallaza.idenfysdk.core.domain.networkrepo.ErrorsHelper;
import com.gallaza.idenfysdk.core.extensions.livedataextensions.Event;
import com.gallaza.idenfysdk.core.internal.settings.GallazaInternalSettings;
import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep;
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass;
import com.gallaza.idenfysdk.core.models.documentTypeData.Step;
import com.gallaza.idenfysdk.core.networking.models.requestBodies.DocumentTypeRequest;
import com.gallaza.idenfysdk.core.networking.Status;
import com.gallaza.idenfysdk.core.networking.models.requestBodies.LivenessCheck;
import com.gallaza.idenfysdk.core.networking.models.responseBodies.PartnerInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import app.auth.request.AuthTokenProvider;
import app.camera.crop.S3PhotoUploader;
import app.camera.crop.StreamPhotoUploader;
import app.countries.domain.GetCountriesListUseCase;
import app.countries.domain.GetCountryByIpUseCase;
import app.document.state.CaptureState;
import app.document.state.UpdateDocumentResult;
import app.document.usecase.DocumentAnalysisPollingFlow;
import app.document.usecase.DocumentDataUseCase;
import app.document.usecase.DocumentUploadFlow;
import app.document.selection.initial.IssuingCountryUploader;
import app.document.usecase.SessionStateUseCase;
import app.identification.attempts.IdentificationAttemptTracker;
import app.identification.result.DocumentUpdateResult;
import app.documents.domain.DocumentSelectionDataLoader;
import app.documents.domain.DocumentTypesLoader;
import app.documents.domain.PartnerInfoLoader;
import app.documents.model.DocumentSelectionData;
import app.domain.documenttype.DocumentTypeUploader;
import app.error.handle.ErrorRedirectHandler;
import app.error.parse.ErrorResponseParser;
import app.error.store.IdentifierErrorStore;
import app.flow.view.DocumentScanView;
import app.flow.view.IdentificationFlowPresenter;
import app.identification.callbacks.CallbacksHandlingUseCase;
import app.identification.session.CancelIdentificationImpl;
import app.identification.locator.ServiceLocator;
import app.identification.model.IdentificationUserDetails;
import app.identification.session.IdentificationResultsProvider;
import app.identification.session.StartSessionUseCase;
import app.navigation.NavigationEvent;
import app.sdk.enummaps.StepViewModelMapper;
import app.liveness.callback.LivenessCheckInteractor;
import app.network.api.ApiClientProvider;
import app.network.api.OptionalApiClientProvider;
import app.network.api.Resource;
import identification.manual.results.AuthenticationPoller;
import identification.manual.results.AutoResultsHandler;
import identification.manual.results.ManualResultsPresenter;
import identification.manual.results.RedirectUrlProvider;
import identification.manual.results.StartProcessingRepository;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The activity-scoped view model of the whole identification flow. The activity and every screen
 * fetch it (under four names that are aliases of this class), so they share one instance. It holds
 * the flow state as LiveData that the activity turns into screens, loads the session data through
 * the loaders and owns the stores the screens write to. Written in Java so that the screens' two
 * call forms (x / getX(), x = .. / setX(..)) both compile.
 */
public class GallazaMainViewModel extends MainFlowState {

    private StepViewModelMapper stepViewModelMapper;
    private S3PhotoUploader photoUploader;
    private DocumentAnalysisPollingFlow documentAnalysis;
    private IdentificationAttemptTracker analysisAttempts;
    /** The redirect URL of the session's token; the error handler, the results poller and the cancel share it. */
    private RedirectUrlProvider redirectUrlProvider;
    /** The step whose gallery photo is being cropped; the crop arrives after the flow has moved on. */
    private String croppedStep;
    /** This session scans its documents with the scanner instead of photographing them. */
    private boolean docScanningSession;
    final ServiceLocator serviceLocator = new ServiceLocator();
    /** Owns the pending upload of the chosen document type, dropped when another type is chosen. */
    private final CompositeDisposable documentTypeDisposables = new CompositeDisposable();

    private final MainViewModelParts.CameraBackState cameraBackState = new MainViewModelParts.CameraBackState(this);
    private final MainViewModelParts.ResultStore resultStore = new MainViewModelParts.ResultStore(this);
    private final MainViewModelParts.CountdownTimer countdownTimer = new MainViewModelParts.CountdownTimer(this);
    private final MainViewModelParts.Navigation navigation = new MainViewModelParts.Navigation(this);
    private final MainViewModelParts.SessionManager sessionManager = new MainViewModelParts.SessionManager(this);
    private final MainViewModelParts.CameraController cameraController = new MainViewModelParts.CameraController(this);
    private final MainViewModelParts.TimeoutTracker timeoutTracker = new MainViewModelParts.TimeoutTracker(this);
    private final MainViewModelParts.ErrorHandler errorHandler = new MainViewModelParts.ErrorHandler(this);
    private final MainViewModelParts.StateSaver stateSaver = new MainViewModelParts.StateSaver(this);
    private final MainViewModelParts.SdkDependencies sdkDependencies = new MainViewModelParts.SdkDependencies(rxJavaUtils);
    private final MainViewModelParts.SdkConfiguration sdkConfiguration = new MainViewModelParts.SdkConfiguration(rxJavaUtils);
    private final MainViewModelParts.FlowConfig flowConfig = new MainViewModelParts.FlowConfig(this);
    private final MainViewModelParts.ResultsCache resultsCache = new MainViewModelParts.ResultsCache(this);
    private final MainViewModelParts.SdkSettings sdkSettings = new MainViewModelParts.SdkSettings(this);

    /** Pauses the flow when the app goes to the background and resumes it when it returns. */
    private final DefaultLifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onStop(@NonNull LifecycleOwner owner) {
            if (isCameraSessionActive()) pauseRequests.setValue(true);
        }

        @Override
        public void onStart(@NonNull LifecycleOwner owner) {
            pauseRequests.setValue(false);
        }
    };

    public GallazaMainViewModel(@NonNull Application application) {
        super(application);
    }

    /* ------------------------------------------------------------------
     * Session start and data loading
     * ------------------------------------------------------------------ */

    /**
     * Applies the settings and builds the loaders of the document-selection data (partner info,
     * document types, countries, country by IP) that startFlow runs.
     */
    public void initSession(GallazaSettings gallazaSettings, GallazaInternalSettings gallazaInternalSettings,
                            boolean restored, boolean sessionRestored) {
        settings = gallazaSettings;
        internalSettings = gallazaInternalSettings;
        GallazaController.getInstance().setSettings(gallazaSettings);
        settingsStore.applySettings(gallazaSettings, gallazaInternalSettings);
        apiService = ApiClientProvider.INSTANCE.createApiService(gallazaSettings);
        IdentifierErrorStore errorStore = new IdentifierErrorStore();
        // An identifier the handler stores (manual-token and redirect methods) is shown like any error, then goes to the host.
        disposables.add(errorStore.getIdentifierSubject().subscribe(identifier -> postError(new GallazaError(new GallazaErrorResponse(identifier,
                ErrorsHelper.getErrorMessageFromIdentifier(getApplication(), identifier))))));
        redirectUrlProvider = new RedirectUrlProvider(apiService, rxJavaUtils, new AuthTokenProvider(gallazaSettings));
        errorRedirectHandler = new ErrorRedirectHandler(gallazaSettings, disposables, errorStore, redirectUrlProvider, rxJavaUtils,
                new AutoResultsHandler(serviceLocator.getAutoStatusCallback()), serviceLocator.getFailureHandler());
        idCheckComponents = null;
        countriesListUseCase = new GetCountriesListUseCase();
        documentSelectionDataLoader = new DocumentSelectionDataLoader(
                countriesListUseCase,
                new DocumentTypesLoader(apiService, settingsStore),
                new PartnerInfoLoader(apiService, settingsStore),
                new GetCountryByIpUseCase(apiService));
        backButtonVisibility.setValue(true);
    }

    /**
     * Shows the splash and loads the session data. A view model that survived a configuration
     * change still holds its data and keeps the current screens.
     */
    public void startFlow() {
        if (documentSelectionDataValue != null || documentSelectionDataLoader == null) return;
        if (documentResource.getValue() != null && documentResource.getValue().getStatus() == Status.LOADING) return;
        splashEvents.setValue(true);
        loadDocumentSelectionData();
    }

    /** Loads the data from the server; the splash hides when it arrives and the activity routes. */
    private void loadDocumentSelectionData() {
        documentResource.setValue(Resource.Companion.loading(null));
        disposables.add(documentSelectionDataLoader.loadScreenData()
                .subscribeOn(rxJavaUtils.getIoScheduler())
                .observeOn(rxJavaUtils.getMainScheduler())
                .subscribe(this::onDocumentSelectionDataLoaded, this::onRequestFailed));
    }

    private void onDocumentSelectionDataLoaded(DocumentSelectionData data) {
        documentSelectionDataValue = data;
        identificationUserDetails = new IdentificationUserDetails(
                data.getPartnerInfo(), settings, settingsStore, data.getDocumentTypes());
        createSessionParts();
        countries.setValue(countriesListUseCase.getCountriesMutableLiveData().getValue());
        instructionsEnabled.setValue(data.getPartnerInfo().getShowInstruction());
        // The partner's percentage of sessions goes to the document scanner.
        docScanningSession = new Random().nextInt(100) < data.getPartnerInfo().getPercentOfDocScanning();
        documentResource.setValue(Resource.Companion.success(data));
        flowStarted = true;
        // The legacy design never skips the issuing country: its initial screen takes the splash's place.
        if (!isCameraFlowRequired()) cameraSessionEvents.setValue(true);
        splashEvents.hide();
    }

    /**
     * The parts of the session that need the user details: the flow presenter (document scan
     * view), the result poller with its provider, and the manual-results presenter.
     */
    private void createSessionParts() {
        AutoResultsHandler autoResultsHandler = new AutoResultsHandler(serviceLocator.getAutoStatusCallback());
        AuthenticationPoller poller = new AuthenticationPoller(identificationUserDetails, apiService, errorRedirectHandler,
                rxJavaUtils, disposables, redirectUrlProvider, autoResultsHandler);
        IdentificationFlowPresenter flowPresenter = new IdentificationFlowPresenter(disposables, new CompositeDisposable(),
                new CompositeDisposable(), identificationUserDetails, uploadedPhotosPresenter,
                new StartProcessingRepository(apiService), poller, retakeStepMapper, errorRedirectHandler, rxJavaUtils,
                remoteLogger, serviceLocator.getCallbacksDeliverer(), serviceLocator.getAutoStatusCallback());
        documentScanView = flowPresenter;
        photoUploader = new S3PhotoUploader(apiService, new StreamPhotoUploader(apiService, disposables, errorRedirectHandler,
                flowPresenter, identificationUserDetails, rxJavaUtils), new PresignedUrlModelFormatter(), flowPresenter, rxJavaUtils);
        // Both flows share the attempt store: the first records the front id the session starts with, the second
        // waits for a new one.
        analysisAttempts = new IdentificationAttemptTracker();
        DocumentDataUseCase documentData = new DocumentDataUseCase(apiService, identificationUserDetails);
        new DocumentUploadFlow(disposables, analysisAttempts, documentData, new SessionStateUseCase(flowPresenter),
                errorRedirectHandler, rxJavaUtils).start();
        documentAnalysis = new DocumentAnalysisPollingFlow(disposables, documentData,
                analysisAttempts, flowPresenter, errorRedirectHandler, rxJavaUtils);
        disposables.add(documentAnalysis.getResultStream().observeOn(rxJavaUtils.getMainScheduler())
                .subscribe(this::onDocumentAnalysis));
        identificationResultsProvider = new IdentificationResultsProvider(poller, flowPresenter);
        ManualResultsPresenter manualResults = new ManualResultsPresenter(serviceLocator.getManualStatusCallback(),
                new ErrorResponseParser(), apiService, rxJavaUtils);
        manualResults.setUserDetailsService(identificationUserDetails);
        manualResultsPresenter = manualResults;
        Boolean instructionsNeeded = settings.getGallazaUISettings().getAreInstructionsNeeded();
        stepViewModelMapper = new StepViewModelMapper(
                instructionsNeeded != null ? instructionsNeeded : identificationUserDetails.getPartnerInfo().getShowInstruction(),
                settings, identificationUserDetails.getPartnerInfo(), flowPresenter, Locale.getDefault());
    }

    /**
     * The analysis polled after the front upload, in the form the analysis dialog reads; no result within its
     * attempts fails. The flow waits for it after the front and goes on with the analysed document.
     */
    private void onDocumentAnalysis(DocumentUpdateResult result) {
        if (result instanceof DocumentUpdateResult.Success) {
            // The analysed document (its type, the steps after the front) takes the chosen one's place.
            currentDocumentType = ((DocumentUpdateResult.Success) result).getUpdatedDocument();
            // The document is known: fronts retaken later (a retry) are not polled again.
            analysisAttempts.setUploaded(true);
            if (documentScanView != null) documentScanView.setDocumentType(currentDocumentType);
            updateDocumentResult.setValue(new UpdateDocumentResult.Success(currentDocumentType));
            verificationStatus.setValue(false);
            closeCaptureScreens();
            navigateToCurrentStep();
        } else {
            updateDocumentResult.setValue(UpdateDocumentResult.Failure.INSTANCE);
        }
    }

    /**
     * A request failed: the error handler reports it to the server-side flow (redirects, failed
     * status), and the error is shown with the message of its identifier.
     */
    void onRequestFailed(Throwable throwable) {
        // The parser only peeks at the error body, so the handler can still read it.
        String identifier = new ErrorResponseParser().parseError(throwable);
        if (errorRedirectHandler != null) errorRedirectHandler.onError(throwable);
        showError(new GallazaError(new GallazaErrorResponse(identifier,
                ErrorsHelper.getErrorMessageFromIdentifier(getApplication(), identifier))));
    }

    /* ------------------------------------------------------------------
     * Settings and configuration
     * ------------------------------------------------------------------ */

    public MainViewModelParts.SdkSettings getSdkSettings() {
        return sdkSettings;
    }

    public GallazaSettings getGallazaSettings() {
        return currentSettings();
    }

    public GallazaSettings getSettings() {
        return currentSettings();
    }

    public GallazaSettings localeSettings() {
        return currentSettings();
    }

    public GallazaSettings sessionSettings() {
        return currentSettings();
    }

    GallazaSettings currentSettings() {
        return settings != null ? settings : GallazaController.getInstance().getSettings();
    }

    public GallazaInternalSettings internalSettings() {
        return internalSettings;
    }

    public MainViewModelParts.FlowConfig getGallazaConfig() {
        return flowConfig;
    }

    public IdentificationUserDetails sessionConfig() {
        return identificationUserDetails;
    }

    public boolean isDesignV2() {
        GallazaSettings s = currentSettings();
        return s != null && s.isDesignV2FlowEnabled();
    }

    public boolean isV2Design() {
        return isDesignV2();
    }

    public boolean isV2Theme() {
        return isDesignV2();
    }

    public boolean useV2Layout() {
        return isDesignV2();
    }

    public boolean isCameraSessionV2() {
        return isDesignV2();
    }

    public boolean isPager2Layout() {
        return isDesignV2();
    }

    public boolean isMainColorTheme() {
        return isDesignV2();
    }

    public boolean isLanguageSelectionEnabled() {
        GallazaSettings s = currentSettings();
        return s != null && s.getGallazaUISettingsV2().isLanguageSelectionNeeded();
    }

    public boolean getDetectionConfig() {
        return true;
    }

    /* ------------------------------------------------------------------
     * Session data
     * ------------------------------------------------------------------ */

    @Nullable
    public IdentificationUserDetails identificationUserDetails() {
        return identificationUserDetails;
    }

    @Nullable
    public IdentificationUserDetails getIdentificationUserDetails() {
        return identificationUserDetails;
    }

    @Nullable
    public IdentificationUserDetails getIdentificationDetails() {
        return identificationUserDetails;
    }

    @Nullable
    public IdentificationUserDetails getUserDetails() {
        return identificationUserDetails;
    }

    @Nullable
    public PartnerInfo getPartnerInfo() {
        return documentSelectionDataValue != null ? documentSelectionDataValue.getPartnerInfo() : null;
    }

    public LiveData<Resource<DocumentSelectionData>> getDocumentSelectionData() {
        return documentResource;
    }

    public LiveData<Resource<DocumentSelectionData>> getDocumentResource() {
        return documentResource;
    }

    public LiveData<Resource<List<Country>>> getCountries() {
        return countries;
    }

    @Nullable
    public DocumentTypeClass getCurrentDocumentType() {
        return currentDocumentType;
    }

    @Nullable
    public DocumentTypeClass getDocumentTypeClass() {
        return currentDocumentType;
    }

    @Nullable
    public DocumentTypeClass getDocumentType() {
        return currentDocumentType;
    }

    @Nullable
    public DocumentTypeClass getCurrentStep() {
        return currentDocumentType;
    }

    @Nullable
    public DocumentTypeClass getSelectedDocumentType() {
        return currentDocumentType;
    }

    /** The name of the current step of the selected document, or "" before one is selected. */
    public String getCurrentStepName() {
        String step = currentDocumentType != null ? currentDocumentType.getCurrentStep() : null;
        return step != null ? step : "";
    }

    /** Sends the chosen issuing country through the session's API service. */
    public IssuingCountryUploader issuingCountryUploader() {
        return new IssuingCountryUploader(apiService, rxJavaUtils);
    }

    /** Loads the document types of the chosen country through the session's API service and settings. */
    public DocumentTypesLoader documentTypesLoader() {
        return new DocumentTypesLoader(apiService, settingsStore);
    }

    public void setDocumentScanView(@Nullable DocumentScanView view) {
        documentScanView = view;
    }

    /** The callbacks to the host app, delivered when the results screens close. */
    public CallbacksHandlingUseCase getCallbacks() {
        return serviceLocator.getCallbacksDeliverer();
    }

    public CallbacksHandlingUseCase getCallbacksRepository() {
        return serviceLocator.getCallbacksDeliverer();
    }

    public MainViewModelParts.SdkDependencies getSdkDependencies() {
        return sdkDependencies;
    }

    public MainViewModelParts.SdkConfiguration getSdkConfiguration() {
        return sdkConfiguration;
    }

    /* ------------------------------------------------------------------
     * Flow flags
     * ------------------------------------------------------------------ */

    /** True while the issuing-country skip applies and has not been consumed. */
    public boolean isCountrySkipEnabled() {
        return !countrySkipCleared && identificationUserDetails != null
                && identificationUserDetails.getIssuingCountrySkipped() == IssuingCountrySkippedEnum.IssuingCountrySkipped;
    }

    /** The country could not be skipped: the country selection screen is shown instead. */
    public void setCountrySkipped(boolean value) {
        countrySkipped = value;
        if (value) documentFlowStatus.setValue(false);
    }

    public void clearCountrySkipState() {
        countrySkipped = false;
        countrySkipCleared = true;
    }

    public MainViewModelParts.CountrySkipNavigation countrySkipNavigation() {
        return new MainViewModelParts.CountrySkipNavigation(identificationUserDetails);
    }

    /** The V2 design runs the document flow (animated results, single-document skip). */
    public boolean isDocumentFlow() {
        return isDesignV2();
    }

    public boolean isCameraFlowRequired() {
        return isDesignV2();
    }

    /** A document session is kept when liveness follows it. */
    public boolean isLivenessRequired() {
        return identificationUserDetails != null && identificationUserDetails.isZoomLiveliness();
    }

    /** A capture screen (camera, preview, photo or upload step) is open. */
    public boolean isCameraSessionActive() {
        return cameraActive || photoStepActive || previewActive || selfieActive || uploadActive;
    }

    /** The session must restart from the document selection after it was cancelled or paused. */
    public boolean isResetRequired() {
        return canceled || flowPaused;
    }

    public MainViewModelParts.CameraBackState getCameraBackState() {
        return cameraBackState;
    }

    public MainViewModelParts.CameraBackState getBackActionEvent() {
        return cameraBackState;
    }

    public MainViewModelParts.CountdownTimer getCountdownTimer() {
        return countdownTimer;
    }

    public void setBackNavigation(boolean value) {
        backNavigation = value;
        if (value) {
            confirmationEvents.setValue(false);
            documentSelectionEvents.setValue(true);
        }
    }

    /** Decides what back does on the confirmation screen. */
    public MainViewModelParts.BackNavigationSupplier getBackNavigationFromConfirmationView() {
        return new MainViewModelParts.BackNavigationSupplier(identificationUserDetails);
    }

    /* ------------------------------------------------------------------
     * Navigation events (LiveData the activity observes)
     * ------------------------------------------------------------------ */

    public LifecycleObserver lifecycleObserver() {
        return lifecycleObserver;
    }

    /* ------------------------------------------------------------------
     * Flow actions
     * ------------------------------------------------------------------ */

    /**
     * Selects the document the user identifies with; the confirmation screen shows when the
     * partner asks for it, otherwise the identification starts at once.
     */
    public void selectDocumentType(DocumentTypeClass documentTypeClass) {
        currentDocumentType = documentTypeClass;
        documentTypeClass.setCurrentStepPosition(0);
        // The flow presenter starts the session of this document; the type is sent to the server
        // once the session has started.
        if (documentScanView != null) {
            documentTypeDisposables.clear();
            new DocumentTypeUploader(apiService, errorRedirectHandler, documentScanView, rxJavaUtils).uploadDocumentType(
                    documentTypeClass, new DocumentTypeRequest(documentTypeClass.getDocumentTypeEnum().name()), documentTypeDisposables);
        }
        if (identificationUserDetails != null) {
            identificationUserDetails.setDocumentType(documentTypeClass.getDocumentTypeEnum());
            if (identificationUserDetails.isConfirmationNeeded()) {
                confirmationEvents.setValue(true);
                return;
            }
        }
        startIdentification();
    }

    /** Starts the capture of the selected document's steps. */
    public void startIdentification() {
        identificationStarted = true;
        sessionStarted = true;
        sessionTimer.start();
        if (identificationUserDetails != null && documentScanView != null) {
            // The issuing country is settled (chosen, skipped or given by the partner).
            documentScanView.onCountrySet();
            // The session of this document counts its uploads from here on.
            if (currentDocumentType != null) documentScanView.setDocumentType(currentDocumentType);
            new StartSessionUseCase(apiService, identificationUserDetails, errorRedirectHandler, documentScanView, rxJavaUtils)
                    .startSession(identificationUserDetails.getToken(), disposables);
        }
        confirmationEvents.setValue(false);
        navigateToCurrentStep();
    }

    /** Single document type with the country skipped: the camera opens for its first step. */
    public void startCameraAnalysis() {
        if (identificationUserDetails == null || identificationUserDetails.getAvailableDocumentsTypes().isEmpty()) return;
        selectDocumentType(identificationUserDetails.getAvailableDocumentsTypes().get(0));
    }

    /**
     * Opens the screen of the current step: document camera, face camera, the liveness check, or
     * the results after the last step; the camera-permission screen covers the camera while access
     * is missing.
     */
    private void navigateToCurrentStep() {
        DocumentTypeClass document = currentDocumentType;
        if (document == null) {
            documentSelectionEvents.setValue(true);
            return;
        }
        if (document.getCurrentCombinedStep() == null) {
            completeFlow();
            return;
        }
        if (Step.LIVENESS.name().equals(document.getCurrentStep())) {
            // The liveness check runs through the liveness flow of the activity.
            livenessActive = true;
            livenessRequest.setValue(new Event<>(true));
            return;
        }
        if (document.shouldNavigateToFaceView()) {
            selfieActive = true;
            faceCameraEvents.setValue(true);
        } else {
            cameraActive = true;
            if (docScanningSession) documentScanEvents.setValue(true);
            else documentCameraStatus.setValue(true);
        }
        updateCurrentStepUI();
        // Without the camera permission its screen covers the camera until access is granted.
        if (!hasCameraPermission()) {
            dismissEvents.setValue(new Event<>(true));
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** The texts, ratio and instruction of the current step for the capture screens. */
    private void updateCurrentStepUI() {
        String step = currentDocumentType.getCurrentStep();
        if (stepViewModelMapper != null && step != null) {
            currentStepUI.setValue(stepViewModelMapper.getStepViewModel(step, currentDocumentType.getDocumentTypeEnum()));
        }
        captureStateEvents.setValue(new Event<>(CaptureState.Active.INSTANCE));
    }

    /** Advances to the next step of the selected document and opens its screen. */
    public void moveToNextStep() {
        if (currentDocumentType == null) return;
        currentDocumentType.increaseCurrentStep();
        closeCaptureScreens();
        navigateToCurrentStep();
    }

    public void continueFlow() {
        moveToNextStep();
    }

    public void continueAfterLiveness() {
        livenessInProgress = false;
        moveToNextStep();
    }

    /** All steps are captured: the results screen follows. */
    public void completeFlow() {
        closeCaptureScreens();
        photoStepActive = false;
        authenticationEvents.setValue(true);
    }

    private void closeCaptureScreens() {
        if (Boolean.TRUE.equals(documentCameraStatus.getValue())) documentCameraStatus.setValue(false);
        if (Boolean.TRUE.equals(faceCameraEvents.getValue())) faceCameraEvents.setValue(false);
        cameraActive = false;
        selfieActive = false;
    }

    public void refreshSteps() {
        if (currentDocumentType == null) return;
        currentDocumentType.setCurrentStepPosition(0);
        if (documentScanView != null) documentScanView.setDocumentType(currentDocumentType);
    }

    public void setCombinedSteps(List<CombinedStep> steps) {
        if (currentDocumentType == null) return;
        List<CombinedStep> list = new ArrayList<>();
        for (CombinedStep step : steps) if (step != null) list.add(step);
        currentDocumentType.setCombinedStepList(list);
    }

    public List<Step> mapRetakeSteps(RetakeSteps retakeSteps) {
        return retakeStepMapper.mapRetakeSteps(retakeSteps);
    }

    /** Retakes the steps the results screen asked for, from the camera. */
    public void retrySession() {
        authenticationEvents.setValue(false);
        refreshSteps();
        navigateToCurrentStep();
    }

    /** Ends the session with the stored result, returning it to the host app. */
    public void closeSession() {
        sessionTimer.cancel();
        sessionEnded.setValue(true);
        serviceLocator.getCallbacksDeliverer().deliverCallbacks();
    }

    /** Aborting: the server cancels the identification, then its outcome goes to the host app. */
    public void cancelIdentification() {
        sessionTimer.cancel();
        new CancelIdentificationImpl(apiService, identificationUserDetails,
                redirectUrlProvider, disposables, rxJavaUtils,
                errorRedirectHandler, new AutoResultsHandler(serviceLocator.getAutoStatusCallback()),
                serviceLocator.getCallbacksDeliverer()).cancelIdentification();
    }

    public void resumeCameraSession() {
        flowPaused = false;
        navigateToCurrentStep();
    }

    public void setFlowPaused(boolean paused) {
        flowPaused = paused;
        if (paused) {
            closeCaptureScreens();
            documentSelectionEvents.setValue(true);
        } else {
            resumeEvents.setValue(new Event<>(true));
        }
    }

    public void requestSdkClose(boolean close) {
        sdkCloseRequested = close;
        if (close) navigationEvents.setValue(new Event<>(NavigationEvent.NavigateClose.INSTANCE));
    }

    public void reportAuthenticationState(boolean pending) {
        authenticationPending.setValue(pending);
    }

    public void setProcessing(boolean value) {
        processing = value;
        if (value) uploadEvents.setValue(true);
    }

    public void setDocumentUri(@Nullable Uri uri) {
        selectedImageUri.setValue(uri);
    }

    public void onResultShown() {
        resultShown = true;
        backButtonVisibility.setValue(false);
    }

    public void onResultHidden() {
        resultShown = false;
        backButtonVisibility.setValue(true);
    }

    public void onDocumentScanned(Bitmap bitmap) {
        processPhoto(bitmap, true);
        documentScanEvents.setValue(false);
    }

    public void closeLanguageSelection() {
        languageSelectionOpen = false;
        languageEvents.setValue(false);
    }

    public void setLanguageSelectionCallerTag(@Nullable String tag) {
        languageSelectionCallerTag = tag;
    }

    public void setLanguageSelectionOpen(boolean open) {
        languageSelectionOpen = open;
        languageEvents.setValue(open);
    }

    /* ------------------------------------------------------------------
     * Country selection
     * ------------------------------------------------------------------ */

    public void prepareCountrySelection() {
        autoProceedHandled = false;
        if (countries.getValue() == null && countriesListUseCase != null) {
            countriesListUseCase.execute();
            countries.setValue(countriesListUseCase.getCountriesMutableLiveData().getValue());
        }
    }

    /** A single available document proceeds by itself once the country is chosen. */
    @Nullable
    public Boolean isAutoProceedEnabled() {
        if (identificationUserDetails == null) return null;
        return !autoProceedHandled && countrySelected && identificationUserDetails.isSingleDocumentTypeSkipped();
    }

    public void markAutoProceedHandled() {
        autoProceedHandled = true;
    }

    public void clearSelectedCountry() {
        selectedCountry = null;
    }

    public void setSelectedCountry(Country country) {
        selectedCountry = country;
    }

    /* ------------------------------------------------------------------
     * Errors and results
     * ------------------------------------------------------------------ */

    public void showError(GallazaError error) {
        errorLiveData.setValue(error);
    }

    public void postError(GallazaError error) {
        errorLiveData.postValue(error);
    }

    public void reportError(GallazaError error) {
        errorLiveData.setValue(error);
    }

    public void showGallazaError(GallazaError error) {
        errorLiveData.setValue(error);
    }

    public MainViewModelParts.ErrorHandler errorHandler() {
        return errorHandler;
    }

    public MainViewModelParts.ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public MainViewModelParts.ResultStore getAuthenticationResultStore() {
        return resultStore;
    }

    public MainViewModelParts.ResultStore getResultStore() {
        return resultStore;
    }

    public MainViewModelParts.ResultStore getAuthenticationResultCache() {
        return resultStore;
    }

    public MainViewModelParts.ResultsCache getResultsCache() {
        return resultsCache;
    }

    public MainViewModelParts.StateSaver stateSaver() {
        return stateSaver;
    }

    /** A finished identification result: it is stored and the session can return it. */
    public void handleAuthenticationResult(AuthenticationResultResponseInternal result) {
        resultStore.store(result);
        authenticationResult.setValue(result);
        identificationCompleted.setValue(true);
    }

    public void postAuthenticationResult(AuthenticationResultResponseInternal result) {
        authenticationResult.postValue(result);
    }

    public void finishIdentification(AuthenticationResultResponseInternal result) {
        handleAuthenticationResult(result);
    }

    public void refreshResults() {
        authenticationResult.setValue(authenticationResult.getValue());
    }

    public MainViewModelParts.Navigation getNavigation() {
        return navigation;
    }

    public MainViewModelParts.SessionManager getSessionManager() {
        return sessionManager;
    }

    /* ------------------------------------------------------------------
     * Capture screens
     * ------------------------------------------------------------------ */

    public MainViewModelParts.TimeoutTracker getTimeoutTracker() {
        return timeoutTracker;
    }

    public MainViewModelParts.CameraController cameraController() {
        return cameraController;
    }

    /** The document photo was taken: it is kept and its result screen shows. */
    public void processPhoto(Bitmap bitmap, boolean processing) {
        this.processing = processing;
        photoStepActive = true;
        showPhoto(bitmap, processing);
        verificationStatus.setValue(true);
    }

    /** The photo just taken goes to the result screen that shows it. */
    private void showPhoto(Bitmap bitmap, boolean processing) {
        CameraSessionUiModel model = new CameraSessionUiModel(bitmap, processing,
                new DetectionRect(0, 0, bitmap.getWidth(), bitmap.getHeight()), false);
        cameraSession.setValue(model);
        cameraEvents.setValue(new CameraEvent.Success<>(model));
    }

    /**
     * Next on a document result screen: the photo is uploaded as the current step's and the flow moves on; after
     * a front that is analysed, once the analysis answers (onDocumentAnalysis).
     */
    public void confirmDocumentPhoto(Bitmap bitmap) {
        boolean awaitsAnalysis = pollAnalysisOfFront(getCurrentStepName(), bitmap);
        uploadStepPhoto(getCurrentStepName(), bitmap, false);
        if (awaitsAnalysis) return;
        verificationStatus.setValue(false);
        moveToNextStep();
    }

    /**
     * The analysis of the document is polled once its front (taken or cropped) is uploaded, unless the server
     * does not analyse it or it is known already; the result screen's analysis popup shows while it runs.
     */
    private boolean pollAnalysisOfFront(String step, Bitmap bitmap) {
        if (!Step.FRONT.name().equals(step) || documentAnalysis == null || analysisAttempts.isUploaded()) return false;
        documentAnalysis.uploadBitmap(bitmap);
        updateDocumentResult.setValue(UpdateDocumentResult.Idle.INSTANCE);
        return true;
    }

    /** Uploads a step's photo (as JPEG) to the upload or the stream endpoints. */
    public void uploadStepPhoto(String step, Bitmap bitmap, boolean isUpload) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        File image = new File(getApplication().getCacheDir(), "gallaza_" + step + ".jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            jpeg.writeTo(out);
        } catch (IOException e) {
            onRequestFailed(e);
            return;
        }
        uploadStepPhoto(step, image, android.util.Base64.encodeToString(jpeg.toByteArray(), android.util.Base64.NO_WRAP), isUpload);
    }

    /** The presigned upload first; the stream upload of [base64] when that fails. */
    public void uploadStepPhoto(String step, File image, String base64, boolean isUpload) {
        if (photoUploader == null || currentDocumentType == null) return;
        uploadedPhotosPresenter.updatePhotoStatus(step, IdentificationResultsStatus.LOADING);
        photoUploader.uploadCroppedPhoto(disposables, new S3RequestData(step), image, base64,
                currentDocumentType.getCombinedStepList(), isUpload);
    }

    /** The face photo was taken: it is kept and its result screen shows. */
    public void confirmFacePhoto(Bitmap bitmap, boolean photoConfirmed) {
        this.photoConfirmed = photoConfirmed;
        // Next on the face result screen confirms the photo shown there.
        if (photoConfirmed || Boolean.TRUE.equals(faceResultEvents.getValue())) {
            faceResultEvents.setValue(false);
            uploadStepPhoto(getCurrentStepName(), bitmap, false);
            moveToNextStep();
        } else {
            showPhoto(bitmap, false);
            faceResultEvents.setValue(true);
        }
    }

    public void clearResult() {
        cameraEvents.setValue(null);
    }

    /** The face result screen shows its photo. */
    public void refreshPhoto() {
        resultImageVisibility.setValue(true);
    }

    public void onDocumentPhotoShown() {
        photoStepActive = true;
    }

    public void onFacePhotoResultShown() {
        selfieActive = true;
    }

    public void onUploadPhotoContinue() {
        // The screen closes once its crop has arrived (cropCallback): closing it now drops the crop view.
        croppedStep = getCurrentStepName();
    }

    public void setCaptureEnabled(boolean value) {
        captureEnabled = value;
        buttonsState.setValue(new ResultButtonsState(value, value));
    }

    /** Retake pressed on a result screen: back to the camera of the same step. */
    public void setRetakeButtonPressed(boolean value) {
        retakeRequested = value;
        if (value) {
            verificationStatus.setValue(false);
            navigateToCurrentStep();
        }
    }

    /** Retake pressed on a legacy document result screen: as on the V2 one, back to the camera of the same step. */
    @Override
    public void setRetaking(boolean value) {
        super.setRetaking(value);
        setRetakeButtonPressed(value);
    }

    /** Next pressed on a V2 document result screen; the confirmation that follows moves on. */
    public void setNextStepButtonPressed(boolean value) {
        nextStepButtonPressed = value;
    }

    public boolean isRetakeHidden() {
        return !retakeEnabled;
    }

    public boolean shouldHideResultButtons() {
        return !captureEnabled;
    }

    public void setResultImageShown(boolean value) {
        resultImageShown = value;
        resultImageVisibility.setValue(value);
    }

    public boolean shouldFinishFaceStep() {
        return currentDocumentType != null && currentDocumentType.shouldNavigateToFaceView();
    }

    /** The crop of a gallery photo becomes the photo of the step it was chosen for and is uploaded; the flow moves on (after an analysed front, once the analysis answers). */
    public com.gallaza.gallazaSdk.uicomponents.uploadviewcropping.InstaCropperView.BitmapCallback getCropCallback() {
        return bitmap -> {
            if (bitmap == null) return;
            boolean awaitsAnalysis = pollAnalysisOfFront(croppedStep, bitmap);
            if (croppedStep != null) uploadStepPhoto(croppedStep, bitmap, true);
            croppedStep = null;
            uploadEvents.setValue(false);
            if (!awaitsAnalysis) moveToNextStep();
        };
    }

    public void setUploadPhotoClosed(boolean value) {
        uploadPhotoClosed = value;
        if (value) uploadActive = false;
    }

    /* ------------------------------------------------------------------
     * Liveness
     * ------------------------------------------------------------------ */

    /** The parts of the liveness ID check (built for the current session on first use). */
    public IdCheckComponents idCheckComponents() {
        if (idCheckComponents == null) idCheckComponents = new IdCheckComponents(this);
        return idCheckComponents;
    }

    public void refreshLivenessState() {
        livenessActive = true;
        currentSession = currentDocumentType;
    }

    /** The liveness check passed: the face step is done and the flow moves on. */
    public void onLivenessCompleted(LivenessCheck livenessCheck, @Nullable String reason) {
        livenessActive = false;
        currentSession = null;
        // Sent once the face photo is uploaded; its answer tells the flow presenter liveness is done.
        if (documentScanView != null) new LivenessCheckInteractor(documentScanView, uploadedPhotosPresenter, errorRedirectHandler,
                disposables, rxJavaUtils, OptionalApiClientProvider.INSTANCE.createOptionalApiService(settings)).submitLiveness(livenessCheck);
        moveToNextStep();
    }

    @Override
    protected void onCleared() {
        disposables.dispose();
        documentTypeDisposables.dispose();
        sessionTimer.cancel();
        super.onCleared();
    }
}
