/*
 * Starts server-side processing for the given auth token and returns the skip-waiting options as a
 * Single.
 */
package identification.manual.results

import app.network.api.ApiService
import com.gallaza.gallazaSdk.identificationresults.domain.models.SkipWaitingOptions
import com.gallaza.idenfysdk.core.networking.models.requestBodies.AuthTokenRequest
import io.reactivex.Single

class StartProcessingRepository(
        private val apiService: ApiService
) {
    fun startProcessing(authToken: String): Single<SkipWaitingOptions> {
        return apiService.startProcess(AuthTokenRequest(authToken))
    }
}
