/*
 * Serves the license from the in-memory store when present, otherwise from the API. loadLicense
 * does not save a fetched license, so the store fills only through saveLicense; until then every
 * call reaches the API.
 */
package app.liveness.repository

import com.gallaza.idenfysdk.core.extensions.rxextensions.retryWhenError

import app.liveness.model.LivenessLicense
import app.liveness.store.LivenessLicenseStore
import app.network.api.ApiService

import io.reactivex.Single

class LivenessLicenseRepositoryImpl(
    private val apiService: ApiService,
    private val zoomLicenseDatasStore: LivenessLicenseStore
) : LivenessLicenseRepository {

    override fun saveLicense(livelinessLicense: LivenessLicense) =
        zoomLicenseDatasStore.setLivenessLicense(livelinessLicense)

    // Returns the stored license if present, otherwise fetches it from the API
    override fun loadLicense() = with(zoomLicenseDatasStore.getLivenessLicense()) {
        when (this) {
            // The store is read when loadLicense is called, not on subscription, so a save made
            // after the call does not change this Single.
            null -> apiService.getLivenessLicense()
                .map(LivenessLicenseDtoMapper)
                .retryWhenError(5, 5L, false)
            else -> Single.just(this)
        }
    }
}
