/*
 * Wires the liveness feature's use cases from an ApiService and GallazaSettings, creating every
 * dependency with lazy so nothing is built until first read. There are two chains: the three
 * gallaza use cases run over one LivenessApi client, and the two license use cases run over one
 * repository that pairs apiService with configStore.
 */
package app.liveness.injection

import app.liveness.api.HeadersApiClientProvider
import app.liveness.api.LivenessApi
import app.liveness.callback.JalvoLiaInitializer
import app.liveness.callback.LivenessLicenseUseCase
import app.liveness.callback.ZoomLicenseUseCase
import app.liveness.repository.LivenessLicenseRepositoryImpl
import app.liveness.store.LivenessLicenseStoreImpl
import app.network.api.ApiService

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.liveness.idcheck.domain.usecases.EnrollUserUseCase
import com.gallaza.gallazaSdk.liveness.idcheck.domain.usecases.GetLivenessSessionTokenUseCase
import com.gallaza.gallazaSdk.liveness.idcheck.domain.usecases.VerifyIdLivenessUseCase

class LivenessComponents(
    private val apiService: ApiService,
    private val gallazaSettings: GallazaSettings
) {

    /* ----------------------------- gallaza SDK ----------------------------- */

    private val sessionState: LivenessApi by lazy {
        // One client, built from gallazaSettings on first use, is shared by the three gallaza use
        // cases below.
        HeadersApiClientProvider.createApiService(gallazaSettings)
    }

    val livenessCheckUseCase: GetLivenessSessionTokenUseCase by lazy {
        GetLivenessSessionTokenUseCase(sessionState)
    }

    val faceScanUseCase: EnrollUserUseCase by lazy {
        EnrollUserUseCase(sessionState)
    }

    val idCheckUseCase: VerifyIdLivenessUseCase by lazy {
        VerifyIdLivenessUseCase(sessionState)
    }

    /**
     * captureUseCase and submitUseCase share one sessionApiClient, so reading either first also
     * builds configStore and the repository.
     */
    val captureUseCase: LivenessLicenseUseCase by lazy {
        // sessionApiClient is declared below, which works because the lazy initializer runs only
        // on first read, after construction has created every delegate.
        LivenessLicenseUseCase(sessionApiClient)
    }

    val submitUseCase: ZoomLicenseUseCase by lazy {
        ZoomLicenseUseCase(sessionApiClient)
    }

    /* ----------------------------- Internal data layers ----------------------------- */

    val resultStore: JalvoLiaInitializer by lazy {
        // resultStore depends on nothing else here and is built alone when first read.
        JalvoLiaInitializer()
    }

    private val configStore: LivenessLicenseStoreImpl by lazy {
        LivenessLicenseStoreImpl()
    }

    private val sessionApiClient: LivenessLicenseRepositoryImpl by lazy {
        LivenessLicenseRepositoryImpl(apiService, configStore)
    }
}
