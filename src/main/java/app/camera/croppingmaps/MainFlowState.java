/*
 * Holds the mutable state of the identification flow for a subclass view model: helpers and stores
 * created once per instance, nullable collaborators, dozens of plain flags, and the LiveData
 * streams that screens observe. Almost every method is a direct getter or setter, and several are
 * aliases that read or write the same field, so a value set under one name is seen under all of
 * them. Only setRetakeRequested does more than touch its own field. The LiveData writes in this
 * class use setValue, which must run on the main thread.
 */
package app.camera.croppingmaps;

import android.app.Application;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import app.countries.domain.GetCountriesListUseCase;
import app.document.state.CaptureState;
import app.document.state.UpdateDocumentResult;
import app.documents.domain.DocumentSelectionDataLoader;
import app.documents.domain.UserDetailsStoreImpl;
import app.documents.model.DocumentSelectionData;
import app.error.handle.ErrorRedirectHandler;
import app.flow.view.DocumentScanView;
import app.identification.mapping.RetakeStepMapper;
import app.identification.model.IdentificationUserDetails;
import app.identification.results.state.AuthenticationResultStore;
import app.identification.results.state.AuthenticationResultStoreImpl;
import app.identification.results.state.UploadedPhotosPresenterImpl;
import app.identification.session.IdentificationResultsProvider;
import app.identification.session.SessionTimer;
import app.logging.RemoteLogger;
import app.navigation.NavigationEvent;
import app.network.api.ApiService;
import app.network.api.Resource;
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings;
import com.gallaza.gallazaSdk.CoreSdkInitialization.models.CustomWaitingFragment;
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal;
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError;
import com.gallaza.gallazaSdk.camerasession.domain.model.event.CameraEvent;
import com.gallaza.gallazaSdk.camerasession.domain.model.event.HandleBackActionFromCameraSessionEnum;
import com.gallaza.gallazaSdk.camerasession.ui.model.CameraSessionState;
import com.gallaza.gallazaSdk.camerasession.ui.model.DetectionRect;
import com.gallaza.gallazaSdk.camerasession.ui.model.ResultButtonsState;
import com.gallaza.gallazaSdk.core.utils.RxJavaUtils;
import com.gallaza.gallazaSdk.countriesselection.ui.model.Country;
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.IdCheckSessionModels;
import com.gallaza.gallazaSdk.sharedcamerasession.ui.model.CameraSessionUiModel;
import com.gallaza.idenfysdk.core.common.presentation.uiviewmodels.CurrentStepUIViewModel;
import com.gallaza.idenfysdk.core.extensions.livedataextensions.Event;
import com.gallaza.idenfysdk.core.internal.settings.GallazaInternalSettings;
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass;
import com.gallaza.idenfysdk.core.models.documentTypeData.Step;
import identification.manual.results.CheckManualResultsUseCase;
import identification.manual.results.UploadedPhotosViewModel;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.List;

/**
 * The state of the flow that GallazaMainViewModel works on: flags, stores and the LiveData the
 * activity and screens observe, with their plain accessors (both call forms, x / getX()).
 */
public abstract class MainFlowState extends AndroidViewModel {

    /**
     * Package-private so subclass code can add subscriptions; IdCheckComponents also passes this
     * container to the license holder it builds.
     */
    final CompositeDisposable disposables = new CompositeDisposable();
    final RxJavaUtils rxJavaUtils = new RxJavaUtils();
    final UserDetailsStoreImpl settingsStore = new UserDetailsStoreImpl();
    final AuthenticationResultStore authenticationResultStore = new AuthenticationResultStoreImpl();
    final RetakeStepMapper retakeStepMapper = new RetakeStepMapper();
    final RemoteLogger remoteLogger = new RemoteLogger();
    /** Running out, it asks the activity for the countdown tick, whose timeout check ends the session. */
    final SessionTimer sessionTimer = new SessionTimer(() -> this.pauseRequests.setValue(true));
    /**
     * The sessionTimer callback above reads pauseRequests when it runs, not when the timer is
     * built, so declaring that field further down works as long as the timer does not call back
     * during construction. Its only effect is to set pauseRequests to true, which observers of
     * getPauseRequests() receive.
     */
    GallazaSettings settings;
    GallazaInternalSettings internalSettings = new GallazaInternalSettings();
    ApiService apiService;
    ErrorRedirectHandler errorRedirectHandler;
    /**
     * The IdCheckComponents constructor reads apiService and currentSettings(), so apiService must
     * be assigned before one is built for this state.
     */
    IdCheckComponents idCheckComponents;
    GetCountriesListUseCase countriesListUseCase;
    DocumentSelectionDataLoader documentSelectionDataLoader;
    /**
     * While this is null, IdCheckComponents.resultProcessor() returns null and the use cases hand
     * out null user details.
     */
    IdentificationUserDetails identificationUserDetails;
    DocumentSelectionData documentSelectionDataValue;
    DocumentTypeClass currentDocumentType;
    DocumentScanView documentScanView;
    IdentificationResultsProvider identificationResultsProvider;
    Country selectedCountry;

    // flow flags
    boolean flowStarted;
    /**
     * Like flowStarted above, these flags start false; only captureEnabled, retakeEnabled and
     * navigationVisible start true. No method here keeps them consistent with one another; that is
     * up to the code that sets them.
     */
    boolean sessionStarted;
    boolean countrySkipped;
    boolean countrySkipCleared;
    boolean documentFlowActive;
    boolean cameraActive;
    boolean photoStepActive;
    boolean previewActive;
    boolean selfieActive;
    boolean uploadActive;
    boolean livenessActive;
    boolean identificationStarted;
    boolean canceled;
    boolean processing;
    boolean flowPaused;
    boolean sdkCloseRequested;
    boolean resultShown;
    boolean countrySelected;
    boolean autoProceedHandled;
    boolean languageSelectionOpen;
    String languageSelectionCallerTag;
    boolean fragmentSwitchRequested;
    boolean backNavigation;
    boolean captureEnabled = true;
    boolean documentCaptured;
    boolean retaking;
    boolean retakeEnabled = true;
    boolean retakeRequested;
    boolean navigateToSelfie;
    boolean nextStepButtonPressed;
    boolean photoCaptured;
    boolean cameraSessionRunning;
    boolean cameraFlowActive;
    boolean resultImageShown;
    boolean photoConfirmed;
    boolean photoSaved;
    boolean navigationVisible = true;
    boolean retakeInProgress;
    boolean faceStepFinished;
    boolean uploadPhotoClosed;
    boolean faceUploadActivated;
    boolean pickingAnotherPhoto;
    boolean resultsFragmentDetached;
    boolean livenessInProgress;
    boolean finished;
    /**
     * Boxed, so it starts as null rather than false and getResultsPending() can return null.
     * Unboxing it without a check throws NullPointerException.
     */
    Boolean resultsPending;
    MainViewModelParts.NavigationRequest navigationRequest;
    float pivotX;
    float slideOffset;
    float sheetWidth;
    float sheetTop;
    /**
     * Starts as a zero-sized rectangle rather than null, so getRectangleCoordinates() has a value
     * before any detection.
     */
    DetectionRect rectangleCoordinates = new DetectionRect(0, 0, 0, 0);
    /**
     * Final and returned as is by getSelectedSteps(), so callers add to and clear this one list
     * instead of replacing it.
     */
    final List<Step> selectedSteps = new ArrayList<>();
    /**
     * Typed as Object, so readers of getCurrentSession() must cast it to whatever type was stored.
     */
    Object currentSession;

    // navigation events, observed by NavigationObserverActivity
    final MutableLiveData<Boolean> confirmationEvents = new MutableLiveData<>();
    final MutableLiveData<Boolean> languageEvents = new MutableLiveData<>();
    /**
     * SplashLiveData is a MutableLiveData<Boolean>, since splashEvents() returns it under that
     * type.
     */
    final MainViewModelParts.SplashLiveData splashEvents = new MainViewModelParts.SplashLiveData();
    final MutableLiveData<Boolean> authenticationEvents = new MutableLiveData<>();
    final MutableLiveData<Boolean> cameraSessionEvents = new MutableLiveData<>();
    final MutableLiveData<Boolean> documentCameraStatus = new MutableLiveData<>();
    final MutableLiveData<Boolean> uploadEvents = new MutableLiveData<>();
    final MutableLiveData<Boolean> documentScanEvents = new MutableLiveData<>();
    final MutableLiveData<Boolean> documentFlowStatus = new MutableLiveData<>();
    final MutableLiveData<Boolean> faceCameraEvents = new MutableLiveData<>();
    final MutableLiveData<Boolean> faceResultEvents = new MutableLiveData<>();
    final MutableLiveData<Boolean> successEvents = new MutableLiveData<>();
    final MutableLiveData<Boolean> documentSelectionEvents = new MutableLiveData<>();
    final MutableLiveData<Boolean> verificationStatus = new MutableLiveData<>();
    final MutableLiveData<Event<Boolean>> dismissEvents = new MutableLiveData<>();
    final MutableLiveData<Event<CustomWaitingFragment>> customWaitingEvents = new MutableLiveData<>();
    final MutableLiveData<Boolean> backButtonVisibility = new MutableLiveData<>();

    // session state
    final MutableLiveData<Resource<DocumentSelectionData>> documentResource = new MutableLiveData<>();
    final MutableLiveData<Resource<List<Country>>> countries = new MutableLiveData<>();
    /**
     * Also returned by sessionResultEvent(), so both names observe the same stream.
     */
    final MutableLiveData<Event<IdCheckSessionModels>> livenessEvents = new MutableLiveData<>();
    final MutableLiveData<Event<Boolean>> resumeEvents = new MutableLiveData<>();
    final MutableLiveData<Event<CaptureState>> captureStateEvents = new MutableLiveData<>();
    final MutableLiveData<Event<NavigationEvent>> navigationEvents = new MutableLiveData<>();
    final MutableLiveData<Boolean> pauseRequests = new MutableLiveData<>();
    final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    final MutableLiveData<Boolean> sessionEnded = new MutableLiveData<>();
    /**
     * Starts at false, so a new observer gets false at once. Most other streams here start with no
     * value and deliver nothing until the first write.
     */
    final MutableLiveData<Boolean> authenticationPending = new MutableLiveData<>(false);
    final MainViewModelParts.ResultLiveData authenticationResult = new MainViewModelParts.ResultLiveData();
    final MutableLiveData<GallazaError> errorLiveData = new MutableLiveData<>();
    final MutableLiveData<AuthenticationResultResponseInternal> reviewResult = new MutableLiveData<>();
    final MutableLiveData<Boolean> identificationCompleted = new MutableLiveData<>();
    final MutableLiveData<UpdateDocumentResult> updateDocumentResult = new MutableLiveData<>();
    final MutableLiveData<Boolean> instructionsEnabled = new MutableLiveData<>();

    // capture screens
    final MutableLiveData<ResultButtonsState> buttonsState = new MutableLiveData<>(new ResultButtonsState(true, true));
    final MutableLiveData<Boolean> resultImageVisibility = new MutableLiveData<>();
    final MutableLiveData<CurrentStepUIViewModel> currentStepUI = new MutableLiveData<>();
    final MutableLiveData<CameraEvent<CameraSessionUiModel>> cameraEvents = new MutableLiveData<>();
    final MutableLiveData<CameraSessionUiModel> cameraSession = new MutableLiveData<>();
    /**
     * Like buttonsState above, starts with a (true, true) value that a new observer receives at
     * once.
     */
    final MutableLiveData<CameraSessionState> cameraSessionState = new MutableLiveData<>(new CameraSessionState(true, true));
    final MutableLiveData<HandleBackActionFromCameraSessionEnum> backAction = new MutableLiveData<>();
    final MutableLiveData<Event<Boolean>> livenessRequest = new MutableLiveData<>();
    final MutableLiveData<Uri> selectedImageUri = new MutableLiveData<>();
    final MutableLiveData<Boolean> buttonEnabled = new MutableLiveData<>();
    final MutableLiveData<Boolean> documentPhotoConfirmed = new MutableLiveData<>();
    final MainViewModelParts.CaptureSession documentCaptureSession = new MainViewModelParts.CaptureSession();
    final MainViewModelParts.CaptureSession faceCaptureSession = new MainViewModelParts.CaptureSession();
    final UploadedPhotosPresenterImpl uploadedPhotosPresenter = new UploadedPhotosPresenterImpl();
    /**
     * Built from the presenter declared just above. Field initializers run in declaration order,
     * so moving this line above uploadedPhotosPresenter would pass null.
     */
    final UploadedPhotosViewModel uploadedPhotosViewModel = new UploadedPhotosViewModel(uploadedPhotosPresenter);
    CheckManualResultsUseCase manualResultsPresenter;

    /**
     * Package-private, so only classes in this package can extend this state.
     */
    MainFlowState(@NonNull Application application) {
        super(application);
    }

    @Nullable
    public DocumentScanView getDocumentScanView() {
        return documentScanView;
    }

    @Nullable
    public IdentificationResultsProvider getIdentificationResultsProvider() {
        return identificationResultsProvider;
    }

    /**
     * This, remoteLogger() and getEventLogger() all return the one remoteLogger instance.
     */
    public RemoteLogger getRemoteLogger() {
        return remoteLogger;
    }

    public RemoteLogger remoteLogger() {
        return remoteLogger;
    }

    public RemoteLogger getEventLogger() {
        return remoteLogger;
    }

    public AuthenticationResultStore authenticationResultStore() {
        return authenticationResultStore;
    }

    /** The upload progress of the photos, shown by the results screens. */
    public UploadedPhotosViewModel getUploadedPhotosViewModel() {
        return uploadedPhotosViewModel;
    }

    /** Polls the manual review results. */
    @Nullable
    public CheckManualResultsUseCase getManualResultsPresenter() {
        return manualResultsPresenter;
    }

    public boolean isFlowStarted() {
        return flowStarted;
    }

    public void setFlowStarted(boolean value) {
        flowStarted = value;
    }

    public boolean isSessionStarted() {
        return sessionStarted;
    }

    public void setSessionStarted(boolean value) {
        sessionStarted = value;
    }

    /**
     * countrySkipped has no setter here, so it changes only through direct field access from this
     * package.
     */
    public boolean isCountrySkipped() {
        return countrySkipped;
    }

    public boolean isDocumentFlowActive() {
        return documentFlowActive;
    }

    public void setDocumentFlowActive(boolean value) {
        documentFlowActive = value;
    }

    public boolean isCameraActive() {
        return cameraActive;
    }

    public void setCameraActive(boolean value) {
        cameraActive = value;
    }

    public boolean isPhotoStepActive() {
        return photoStepActive;
    }

    public void setPhotoStepActive(boolean value) {
        photoStepActive = value;
    }

    public boolean isPreviewActive() {
        return previewActive;
    }

    public void setPreviewActive(boolean value) {
        previewActive = value;
    }

    public boolean isSelfieActive() {
        return selfieActive;
    }

    public void setSelfieActive(boolean value) {
        selfieActive = value;
    }

    public boolean isUploadActive() {
        return uploadActive;
    }

    public void setUploadActive(boolean value) {
        uploadActive = value;
    }

    /**
     * Named get rather than is, unlike its neighbours. IdCheckComponents' ResetHelper.clear()
     * calls setLivenessActive(false) below.
     */
    public boolean getLivenessActive() {
        return livenessActive;
    }

    public void setLivenessActive(boolean value) {
        livenessActive = value;
    }

    /**
     * Read-only here, like countrySkipped.
     */
    public boolean isIdentificationStarted() {
        return identificationStarted;
    }

    /**
     * Returns null until resultsPending is first assigned.
     */
    @Nullable
    public Boolean getResultsPending() {
        return resultsPending;
    }

    /**
     * No setter here; the request is assigned directly on the field.
     */
    public MainViewModelParts.NavigationRequest getNavigationRequest() {
        return navigationRequest;
    }

    public boolean getBackNavigation() {
        return backNavigation;
    }

    /**
     * From here on, stream getters return the stored LiveData itself, not a copy. Those typed
     * MutableLiveData let callers write values; those typed LiveData limit outside callers to
     * observing, while package code writes the field.
     */
    public MutableLiveData<Boolean> confirmationEvents() {
        return confirmationEvents;
    }

    public MutableLiveData<Boolean> languageEvents() {
        return languageEvents;
    }

    public MutableLiveData<Boolean> splashEvents() {
        return splashEvents;
    }

    public MutableLiveData<Boolean> authenticationEvents() {
        return authenticationEvents;
    }

    public MutableLiveData<Boolean> cameraSessionEvents() {
        return cameraSessionEvents;
    }

    public MutableLiveData<Boolean> documentCameraStatus() {
        return documentCameraStatus;
    }

    public MutableLiveData<Boolean> uploadEvents() {
        return uploadEvents;
    }

    public MutableLiveData<Boolean> documentScanEvents() {
        return documentScanEvents;
    }

    public MutableLiveData<Boolean> documentFlowStatus() {
        return documentFlowStatus;
    }

    public MutableLiveData<Boolean> faceCameraEvents() {
        return faceCameraEvents;
    }

    public MutableLiveData<Boolean> faceResultEvents() {
        return faceResultEvents;
    }

    public MutableLiveData<Boolean> successEvents() {
        return successEvents;
    }

    public MutableLiveData<Boolean> documentSelectionEvents() {
        return documentSelectionEvents;
    }

    public MutableLiveData<Boolean> verificationStatus() {
        return verificationStatus;
    }

    public MutableLiveData<Event<Boolean>> dismissEvents() {
        return dismissEvents;
    }

    public MutableLiveData<Event<CustomWaitingFragment>> customWaitingEvents() {
        return customWaitingEvents;
    }

    public LiveData<Boolean> getBackButtonVisibility() {
        return backButtonVisibility;
    }

    public MutableLiveData<Event<IdCheckSessionModels>> getLivenessEvents() {
        return livenessEvents;
    }

    /**
     * Same object as getLivenessEvents().
     */
    public MutableLiveData<Event<IdCheckSessionModels>> sessionResultEvent() {
        return livenessEvents;
    }

    public LiveData<Event<Boolean>> getResumeEvents() {
        return resumeEvents;
    }

    public LiveData<Event<CaptureState>> getCaptureStateEvents() {
        return captureStateEvents;
    }

    public MutableLiveData<Event<NavigationEvent>> getNavigationEvents() {
        return navigationEvents;
    }

    /**
     * Same object as getNavigationEvents().
     */
    public MutableLiveData<Event<NavigationEvent>> getNavigationEvent() {
        return navigationEvents;
    }

    /**
     * Becomes true when the session timer calls back.
     */
    public LiveData<Boolean> getPauseRequests() {
        return pauseRequests;
    }

    /**
     * Returned mutable; IdCheckComponents' LoadingStateControl.stop() writes false through this
     * getter.
     */
    public MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public MutableLiveData<Boolean> getSessionEnded() {
        return sessionEnded;
    }

    public LiveData<Boolean> getAuthenticationPending() {
        return authenticationPending;
    }

    public MainViewModelParts.ResultLiveData authenticationResultLiveData() {
        return authenticationResult;
    }

    public LiveData<GallazaError> errorLiveData() {
        return errorLiveData;
    }

    /**
     * errorLiveData(), getErrors() and getIdentificationError() return the same stream.
     */
    public LiveData<GallazaError> getErrors() {
        return errorLiveData;
    }

    public LiveData<GallazaError> getIdentificationError() {
        return errorLiveData;
    }

    public MutableLiveData<AuthenticationResultResponseInternal> getReviewResult() {
        return reviewResult;
    }

    /**
     * Same object as getReviewResult().
     */
    public MutableLiveData<AuthenticationResultResponseInternal> getManualReviewResult() {
        return reviewResult;
    }

    public LiveData<Boolean> getIdentificationCompleted() {
        return identificationCompleted;
    }

    public MutableLiveData<UpdateDocumentResult> getUpdateDocumentResult() {
        return updateDocumentResult;
    }

    public LiveData<Boolean> instructionsEnabled() {
        return instructionsEnabled;
    }

    /**
     * The stored list itself, so changes made by the caller are seen by every other reader.
     */
    public List<Step> getSelectedSteps() {
        return selectedSteps;
    }

    public void setCanceled(boolean value) {
        canceled = value;
    }

    public void setFragmentSwitchRequested(boolean value) {
        fragmentSwitchRequested = value;
    }

    public void setCountrySelected(boolean value) {
        countrySelected = value;
    }

    /**
     * Writes the finished flag, which has no getter here.
     */
    public void markFinished(boolean value) {
        finished = value;
    }

    public void setResultsFragmentDetached(boolean value) {
        resultsFragmentDetached = value;
    }

    public void setLivenessInProgress(boolean value) {
        livenessInProgress = value;
    }

    public MainViewModelParts.CaptureSession getDocumentCaptureSession() {
        return documentCaptureSession;
    }

    public MainViewModelParts.CaptureSession getFaceCaptureSession() {
        return faceCaptureSession;
    }

    public void setDocumentCaptured(boolean value) {
        documentCaptured = value;
    }

    /**
     * Writes the same field as setDocumentCaptured, so the two names are interchangeable.
     */
    public void setDocumentPhotoTaken(boolean value) {
        documentCaptured = value;
    }

    public boolean getRetaking() {
        return retaking;
    }

    public void setRetaking(boolean value) {
        retaking = value;
    }

    public void setRetakeInProgress(boolean value) {
        retakeInProgress = value;
    }

    public boolean isRetakeInProgress() {
        return retakeInProgress;
    }

    /**
     * getCanRetake() returns this same field.
     */
    public boolean getRetakeEnabled() {
        return retakeEnabled;
    }

    public void setRetakeEnabled(boolean value) {
        retakeEnabled = value;
    }

    public void setNavigateToSelfie(boolean value) {
        navigateToSelfie = value;
    }

    /**
     * shouldRequestRetake() returns this same field.
     */
    public boolean getRetakeRequested() {
        return retakeRequested;
    }

    /** Retake on the face result: the result closes over the face camera of the same step. */
    public void setRetakeRequested(boolean value) {
        retakeRequested = value;
        // Boolean.TRUE.equals also covers a null stream value. Example: with faceResultEvents at
        // true, setRetakeRequested(true) sets retakeRequested to true and then faceResultEvents to
        // false. With the stream at false or null, or with value false, the stream is left as it
        // was.
        if (value && Boolean.TRUE.equals(faceResultEvents.getValue())) faceResultEvents.setValue(false);
    }

    public boolean shouldRequestRetake() {
        return retakeRequested;
    }

    /**
     * Alias of getRetakeEnabled().
     */
    public boolean getCanRetake() {
        return retakeEnabled;
    }

    public void setPhotoCaptured(boolean value) {
        photoCaptured = value;
    }

    public void setCameraSessionRunning(boolean value) {
        cameraSessionRunning = value;
    }

    public void setCameraFlowActive(boolean value) {
        cameraFlowActive = value;
    }

    public boolean isPhotoConfirmed() {
        return photoConfirmed;
    }

    public void setPhotoConfirmed(boolean value) {
        photoConfirmed = value;
    }

    public boolean isPhotoSaved() {
        return photoSaved;
    }

    public void setPhotoSaved(boolean value) {
        photoSaved = value;
    }

    /**
     * navigationVisible starts true, so this is true until something sets it false.
     */
    public boolean isNavigationVisible() {
        return navigationVisible;
    }

    public void setNavigationVisible(boolean value) {
        navigationVisible = value;
    }

    public void setFaceStepFinished(boolean value) {
        faceStepFinished = value;
    }

    public void setFaceUploadActivated(boolean value) {
        faceUploadActivated = value;
    }

    public void setPickingAnotherPhoto(boolean value) {
        pickingAnotherPhoto = value;
    }

    public LiveData<ResultButtonsState> getButtonsState() {
        return buttonsState;
    }

    public LiveData<Boolean> getResultImageVisibility() {
        return resultImageVisibility;
    }

    /**
     * Same stream as getResultImageVisibility().
     */
    public LiveData<Boolean> getImageVisibility() {
        return resultImageVisibility;
    }

    public LiveData<CurrentStepUIViewModel> getCurrentStepUIViewModel() {
        return currentStepUI;
    }

    public LiveData<CurrentStepUIViewModel> getCurrentStepLiveData() {
        return currentStepUI;
    }

    /**
     * getCurrentStepUIViewModel(), getCurrentStepLiveData() and getCurrentStepUI() all return
     * currentStepUI.
     */
    public LiveData<CurrentStepUIViewModel> getCurrentStepUI() {
        return currentStepUI;
    }

    public LiveData<CameraEvent<CameraSessionUiModel>> getCameraSessionEvent() {
        return cameraEvents;
    }

    /**
     * Same stream as getCameraSessionEvent().
     */
    public LiveData<CameraEvent<CameraSessionUiModel>> getCameraEvents() {
        return cameraEvents;
    }

    public LiveData<CameraSessionUiModel> getCameraSession() {
        return cameraSession;
    }

    public LiveData<CameraSessionState> getCameraSessionState() {
        return cameraSessionState;
    }

    public LiveData<HandleBackActionFromCameraSessionEnum> getBackAction() {
        return backAction;
    }

    public LiveData<Event<Boolean>> getLivenessRequest() {
        return livenessRequest;
    }

    public LiveData<Uri> getSelectedImageUri() {
        return selectedImageUri;
    }

    public MutableLiveData<Boolean> getButtonEnabled() {
        return buttonEnabled;
    }

    /**
     * Returns buttonEnabled, the same stream as getButtonEnabled(), so a write through either is
     * seen by observers of both.
     */
    public MutableLiveData<Boolean> getPhotoResultVisible() {
        return buttonEnabled;
    }

    public MutableLiveData<Boolean> getDocumentPhotoConfirmed() {
        return documentPhotoConfirmed;
    }

    /**
     * Returns the stored rectangle object itself, not a copy.
     */
    public DetectionRect getRectangleCoordinates() {
        return rectangleCoordinates;
    }

    /**
     * Reads previewActive, the same field as isPreviewActive().
     */
    public boolean isPreviewReady() {
        return previewActive;
    }

    /**
     * pivotX, slideOffset, sheetWidth and sheetTop have setters but no getters here.
     */
    public void setPivotX(float value) {
        pivotX = value;
    }

    public void setSlideOffset(float value) {
        slideOffset = value;
    }

    public void setSheetWidth(float value) {
        sheetWidth = value;
    }

    public void setSheetTop(float value) {
        sheetTop = value;
    }

    /**
     * Null until assigned; see currentSession for the cast that readers need.
     */
    @Nullable
    public Object getCurrentSession() {
        return currentSession;
    }
}
