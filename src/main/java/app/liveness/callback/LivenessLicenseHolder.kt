/*
 * Fetches the liveness license from the API on demand and publishes it through a BehaviorSubject.
 * Observers get nothing until fetchLicense succeeds at least once. On failure the error goes to
 * the handler and the subject keeps its previous value.
 */
package app.liveness.callback

import com.gallaza.gallazaSdk.core.utils.RxJavaUtils

import app.error.handle.ErrorRedirectHandler
import app.liveness.model.LivenessLicense
import app.network.api.ApiService

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

class LivenessLicenseHolder(
    private val libraryLifecycleCompositeDisposable: CompositeDisposable,
    private val apiService: ApiService,
    private val rxJavaUtils: RxJavaUtils,
    private val handleErrorUseCase: ErrorRedirectHandler
) : LivenessLicenseProvider {

    /**
     * New subscribers immediately receive the latest license; each successful fetch replaces it.
     */
    val licenseSubject: BehaviorSubject<LivenessLicense> = BehaviorSubject.create()

    override fun observeLicense(): BehaviorSubject<LivenessLicense> {
        return licenseSubject
    }

    override fun fetchLicense() {
        apiService.getLivenessLicense()
            .map(LivenessLicenseSubjectMapper)
            .subscribeOn(rxJavaUtils.schedulersIO)
            .observeOn(rxJavaUtils.schedulersMain)
            .subscribe({
                // Emitted on the main scheduler, since observeOn comes before subscribe.
                licenseSubject.onNext(it)
            }, handleErrorUseCase::onError)
            .also(libraryLifecycleCompositeDisposable::add)
    }
}
