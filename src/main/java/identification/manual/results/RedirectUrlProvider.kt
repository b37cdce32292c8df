/*
 * Fetches the redirect URL by passing an auth request from the token source to the API service,
 * returned as a Single.
 */
package identification.manual.results

import app.auth.request.AuthTokenSource
import app.network.api.ApiService
import com.gallaza.gallazaSdk.core.utils.RxJavaUtils
import com.gallaza.idenfysdk.core.networking.models.responseBodies.URLResponse
import io.reactivex.Single

internal class RedirectUrlProvider(
        private val apiService: ApiService,
        private val rxJavaUtils: RxJavaUtils,
        private val requestBodies: AuthTokenSource
): RedirectModelUseCase {
    override fun execute(): Single<URLResponse> {
        // A new auth request is built on every execute call.
        return apiService.getRedirectUrl(requestBodies.createAuthRequest())
    }
}
