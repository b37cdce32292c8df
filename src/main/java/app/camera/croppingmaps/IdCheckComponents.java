/*
 * Gives the liveness ID-check code of one GallazaMainViewModel its collaborators, almost all drawn
 * from one LivenessComponents built in the constructor from the view model's API service and
 * current settings. The result processor and license holder are built on first request and then
 * reused. The license API, reset helper and loading control are new objects on each call, all
 * acting on the same view model. One subscription container is reused for every check and emptied
 * each time disposables() is called.
 */
package app.camera.croppingmaps;

import com.gallaza.gallazaSdk.core.utils.RxJavaUtils;
import com.gallaza.gallazaSdk.liveness.idcheck.domain.usecases.EnrollUserUseCase;
import com.gallaza.gallazaSdk.liveness.idcheck.domain.usecases.GetLivenessSessionTokenUseCase;
import com.gallaza.gallazaSdk.liveness.idcheck.domain.usecases.VerifyIdLivenessUseCase;

import app.identification.model.IdentificationUserDetails;
import app.liveness.callback.JalvoLiaInitializer;
import app.liveness.callback.LivenessFaceScanProcessor;
import app.liveness.callback.LivenessLicenseHolder;
import app.liveness.callback.LivenessLicenseProvider;
import app.liveness.callback.LivenessLicenseUseCase;
import app.liveness.callback.LivenessResultProcessor;
import app.liveness.callback.ZoomLicenseUseCase;
import app.liveness.injection.LivenessComponents;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The liveness ID-check parts of one session: server use cases, license, the SDK initializer and
 * the result processor (GallazaMainViewModel.idCheckComponents()).
 */
public final class IdCheckComponents {
    private final GallazaMainViewModel vm;
    private final LivenessComponents components;
    private final CompositeDisposable idCheckDisposables = new CompositeDisposable();
    private final UseCases useCases = new UseCases();
    private LivenessFaceScanProcessor resultProcessor;
    private LivenessLicenseHolder licenseHolder;

    IdCheckComponents(GallazaMainViewModel vm) {
        this.vm = vm;
        // The settings are read once, here; every use-case getter below asks this same components
        // object.
        components = new LivenessComponents(vm.apiService, vm.currentSettings());
    }

    public LivenessFaceScanProcessor resultProcessor() {
        // Built only once user details exist. Until then this returns null and a later call tries
        // again; once built, it is kept even if the details change.
        if (resultProcessor == null && vm.identificationUserDetails != null) {
            resultProcessor = new LivenessResultProcessor(vm.identificationUserDetails);
        }
        return resultProcessor;
    }

    /** The license of the liveness SDK, fetched from the server. */
    public LivenessLicenseProvider sessionCallback() {
        if (licenseHolder == null) {
            // It gets the view model's own disposable container, not idCheckDisposables, so the
            // clear in disposables() does not empty that container.
            licenseHolder = new LivenessLicenseHolder(vm.disposables, vm.apiService, vm.rxJavaUtils, vm.errorRedirectHandler);
        }
        return licenseHolder;
    }

    public UseCases useCases() {
        return useCases;
    }

    public VerifyIdLivenessUseCase zoomSessionRepository() {
        return components.getIdCheckUseCase();
    }

    /** A fresh container for the subscriptions of the next ID check. */
    public CompositeDisposable disposables() {
        // clear() disposes every subscription added since the previous call and keeps the
        // container usable, so calling this cancels the previous check's work.
        idCheckDisposables.clear();
        return idCheckDisposables;
    }

    public LicenseApi licenseApi() {
        return new LicenseApi();
    }

    /** After a finished session the liveness step is no longer active. */
    public ResetHelper resetHelper() {
        return new ResetHelper();
    }

    public LoadingStateControl loadingState() {
        return new LoadingStateControl();
    }

    public final class UseCases {
        public LivenessLicenseUseCase zoomLicenseUseCase() {
            // The method names here differ from the LivenessComponents getters they call, so go by
            // the getter when changing one.
            return components.getCaptureUseCase();
        }

        public EnrollUserUseCase enrollUserUseCase() {
            return components.getFaceScanUseCase();
        }

        public GetLivenessSessionTokenUseCase sessionTokenUseCase() {
            return components.getLivenessCheckUseCase();
        }

        public IdentificationUserDetails identificationUserDetailsService() {
            // Read from the view model on each call, so it is null until user details are set
            // there.
            return vm.identificationUserDetails;
        }

        public RxJavaUtils rxJavaUtils() {
            return vm.rxJavaUtils;
        }

        public JalvoLiaInitializer zoomCallbackUseCase() {
            return components.getResultStore();
        }
    }

    /** Stores the license the SDK is initialized with. */
    public final class LicenseApi {
        public ZoomLicenseUseCase create() {
            return components.getSubmitUseCase();
        }
    }

    public final class ResetHelper {
        public void clear() {
            vm.setLivenessActive(false);
        }
    }

    public final class LoadingStateControl {
        public void stop() {
            // LiveData.setValue must run on the main thread, so call stop() from there.
            vm.getLoadingState().setValue(false);
        }
    }
}
