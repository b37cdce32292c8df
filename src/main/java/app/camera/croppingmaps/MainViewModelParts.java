package app.camera.croppingmaps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaIdentificationResultsSettings;
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings;
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal;
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError;
import com.gallaza.gallazaSdk.camerasession.domain.model.event.HandleBackActionFromCameraSessionEnum;
import app.confirmation.logic.BackNavigationDecider;
import com.gallaza.gallazaSdk.confirmation.domain.models.BackNavigationFromConfirmationViewEnum;
import com.gallaza.gallazaSdk.core.utils.RxJavaUtils;
import com.gallaza.gallazaSdk.identificationresults.data.models.InternalIdentificationResult;
import com.gallaza.gallazaSdk.innersdkinitialization.GallazaInitializationMethod;
import com.gallaza.gallazaSdk.navigation.models.CountrySkippingNavigationEnum;
import com.gallaza.gallazaSdk.navigation.models.NavigationFromDocumentSelectionEnum;
import com.gallaza.idenfysdk.core.networking.models.responseBodies.IssuingCountryInPartnerInfo;

import app.identification.model.IdentificationUserDetails;

/**
 * The small holders the screens read through GallazaMainViewModel (result store, countdown,
 * back-navigation rules, settings views...). Each works on the view model's state.
 */
public final class MainViewModelParts {

    private MainViewModelParts() {
    }

    /** Splash visibility; a hide before the splash was shown waits until it has been delivered. */
    static final class SplashLiveData extends MutableLiveData<Boolean> {
        private boolean pendingHide;

        void hide() {
            if (hasActiveObservers()) {
                setValue(false);
            } else {
                pendingHide = true;
            }
        }

        @Override
        protected void onActive() {
            super.onActive();
            if (pendingHide) {
                pendingHide = false;
                // Posted, so the observer first receives the pending "show".
                new Handler(Looper.getMainLooper()).post(() -> setValue(false));
            }
        }
    }

    /** The identification result as LiveData. */
    public static final class ResultLiveData extends MutableLiveData<AuthenticationResultResponseInternal> {
        @Nullable
        public AuthenticationResultResponseInternal latestValue() {
            return getValue();
        }
    }

    /** Store of the latest identification result. */
    public static final class ResultStore {
        private final GallazaMainViewModel vm;

        ResultStore(GallazaMainViewModel vm) {
            this.vm = vm;
        }

        @Nullable
        public AuthenticationResultResponseInternal current() {
            return vm.authenticationResultStore.getResult();
        }

        public void store(AuthenticationResultResponseInternal result) {
            vm.authenticationResultStore.setResult(result);
        }

        public void save(AuthenticationResultResponseInternal result) {
            vm.authenticationResultStore.setResult(result);
        }

        public void clear() {
            vm.authenticationResultStore.clearResult();
        }
    }

    /** Cache of the internal result that is returned to the host app. */
    public static final class ResultsCache {
        private final GallazaMainViewModel vm;

        ResultsCache(GallazaMainViewModel vm) {
            this.vm = vm;
        }

        public void store(InternalIdentificationResult result) {
            vm.serviceLocator.getResultSaver().saveResult(result);
        }
    }

    /** Writes the session result into the saved state. */
    public static final class StateSaver {
        private final GallazaMainViewModel vm;

        StateSaver(GallazaMainViewModel vm) {
            this.vm = vm;
        }

        public void save(Bundle outState) {
            vm.serviceLocator.getSavedStateWriter().saveState(outState);
        }
    }

    /** The flow configuration: initialization method and whether the agreement screen is used. */
    public static final class FlowConfig {
        private final GallazaMainViewModel vm;

        FlowConfig(GallazaMainViewModel vm) {
            this.vm = vm;
        }

        public GallazaInitializationMethod getGallazaInitializationMethod() {
            GallazaSettings s = vm.currentSettings();
            return s != null ? s.getGallazaInitializationMethod() : GallazaInitializationMethod.REGULAR;
        }

        public boolean getSetupAgreementFragment() {
            IdentificationUserDetails details = vm.identificationUserDetails;
            return details != null && details.isConfirmationNeeded();
        }
    }

    /** The SDK settings as the activity reads them. */
    public static final class SdkSettings {
        private final GallazaMainViewModel vm;

        SdkSettings(GallazaMainViewModel vm) {
            this.vm = vm;
        }

        public boolean isDesignV2FlowEnabled() {
            return vm.isDesignV2();
        }

        /** The legacy design always shows its app bar; no setting hides it. */
        public boolean getActionBarEnabled() {
            return true;
        }

        @Nullable
        public GallazaIdentificationResultsSettings getIdentificationResultsSettings() {
            GallazaSettings s = vm.currentSettings();
            return s != null ? s.getGallazaIdentificationResultsSettings() : null;
        }
    }

    /** Where the issuing-country skip leads after the splash. */
    public static final class CountrySkipNavigation {
        private final IdentificationUserDetails details;

        CountrySkipNavigation(@Nullable IdentificationUserDetails details) {
            this.details = details;
        }

        public CountrySkippingNavigationEnum navigation() {
            if (details == null) return CountrySkippingNavigationEnum.NavigateToCountrySelection;
            if (details.isSingleDocumentTypeSkipped()) return CountrySkippingNavigationEnum.NavigateToCameraForAnalyzation;
            if (Boolean.FALSE.equals(details.isShowDocumentSelection())) return CountrySkippingNavigationEnum.CloseSDK;
            if (details.getPartnerInfo().getCountry() instanceof IssuingCountryInPartnerInfo.IssuingCountryNotProvided) {
                return CountrySkippingNavigationEnum.NavigateToCountrySelection;
            }
            return CountrySkippingNavigationEnum.NavigateToDocumentSelection;
        }
    }

    /** The screen a document-selection navigation came from. */
    public static final class NavigationRequest {
        private final NavigationFromDocumentSelectionEnum source;

        public NavigationRequest(NavigationFromDocumentSelectionEnum source) {
            this.source = source;
        }

        public NavigationFromDocumentSelectionEnum source() {
            return source;
        }
    }

    /** What back does inside a camera session. */
    public static final class CameraBackState {
        private final GallazaMainViewModel vm;

        CameraBackState(GallazaMainViewModel vm) {
            this.vm = vm;
        }

        public HandleBackActionFromCameraSessionEnum action() {
            if (vm.sdkCloseRequested) return HandleBackActionFromCameraSessionEnum.CloseSDK;
            IdentificationUserDetails details = vm.identificationUserDetails;
            if (details != null && details.isSingleDocumentTypeSkipped()) {
                return HandleBackActionFromCameraSessionEnum.ShowAbortDialog;
            }
            return HandleBackActionFromCameraSessionEnum.ShowRestartDialog;
        }

        public HandleBackActionFromCameraSessionEnum getAction() {
            return action();
        }
    }

    /** Decides what back does on the confirmation screen. */
    public static final class BackNavigationSupplier {
        private final IdentificationUserDetails details;

        BackNavigationSupplier(@Nullable IdentificationUserDetails details) {
            this.details = details;
        }

        /** Where back leads, as {@link BackNavigationDecider} decides: a selection screen, or closing the SDK. */
        public BackNavigationFromConfirmationViewEnum get() {
            if (details == null) return BackNavigationFromConfirmationViewEnum.NavigateToDocumentSelection;
            return new BackNavigationDecider(details).resolveBackNavigation();
        }
    }

    /** The session countdown; each pause tick takes a second off the session timer. */
    public static final class CountdownTimer {
        private final GallazaMainViewModel vm;

        CountdownTimer(GallazaMainViewModel vm) {
            this.vm = vm;
        }

        public void tick() {
            vm.sessionTimer.setRemainingMillis(vm.sessionTimer.getRemainingMillis() - 1000L);
        }

        public long remainingMillis() {
            return vm.sessionTimer.getRemainingMillis();
        }
    }

    /** The session timer as the results screens stop it. */
    public static final class SessionManager {
        public final SessionTimerControl sessionTimer;

        SessionManager(GallazaMainViewModel vm) {
            sessionTimer = new SessionTimerControl(vm);
        }
    }

    public static final class SessionTimerControl {
        private final GallazaMainViewModel vm;

        SessionTimerControl(GallazaMainViewModel vm) {
            this.vm = vm;
        }

        public void stop() {
            vm.sessionTimer.cancel();
        }
    }

    /** Moves on to the screen after the results. */
    public static final class Navigation {
        public final ScreenController screenController;

        Navigation(GallazaMainViewModel vm) {
            screenController = new ScreenController(vm);
        }
    }

    public static final class ScreenController {
        private final GallazaMainViewModel vm;

        ScreenController(GallazaMainViewModel vm) {
            this.vm = vm;
        }

        public void launchNextScreen() {
            vm.successEvents().setValue(true);
        }
    }

    /** Starts and stops the session timeout while the activity is visible. */
    public static final class TimeoutTracker {
        private final GallazaMainViewModel vm;

        TimeoutTracker(GallazaMainViewModel vm) {
            this.vm = vm;
        }

        public void start() {
            if (vm.isIdentificationStarted()) vm.sessionTimer.start();
        }

        public void stop() {
            vm.sessionTimer.cancel();
        }
    }

    /** A capture session that pauses while the activity is hidden. */
    public static final class CaptureSession {
        private boolean paused;

        public void resume() {
            paused = false;
        }

        public void pause() {
            paused = true;
        }

        public boolean isPaused() {
            return paused;
        }
    }

    /** The camera of the capture screens; the activity stops and releases it on pause. */
    public static final class CameraController {
        private final GallazaMainViewModel vm;

        CameraController(GallazaMainViewModel vm) {
            this.vm = vm;
        }

        public void stop() {
            vm.setPreviewActive(false);
        }

        /** Nothing is held for the camera beyond its preview. */
        public void release() {
        }
    }

    /** Turns failures into the error the activity shows. */
    public static final class ErrorHandler {
        private final GallazaMainViewModel vm;

        ErrorHandler(GallazaMainViewModel vm) {
            this.vm = vm;
        }

        public void handleError(Throwable throwable) {
            vm.onRequestFailed(throwable);
        }

        /** Delivers the pending error again, so the activity hands it back to the host. */
        public void handle() {
            GallazaError error = vm.errorLiveData().getValue();
            if (error != null) vm.showError(error);
        }
    }

    /** Dependencies of the results screens. */
    public static final class SdkDependencies {
        private final RxJavaUtils rxJavaUtils;

        SdkDependencies(RxJavaUtils rxJavaUtils) {
            this.rxJavaUtils = rxJavaUtils;
        }

        public RxJavaUtils getRxJavaUtils() {
            return rxJavaUtils;
        }
    }

    /** Configuration of the manual-review screens. */
    public static final class SdkConfiguration {
        private final RxJavaUtils rxJavaUtils;

        SdkConfiguration(RxJavaUtils rxJavaUtils) {
            this.rxJavaUtils = rxJavaUtils;
        }

        public RxJavaUtils getRxJavaUtils() {
            return rxJavaUtils;
        }
    }
}
