/*
 * Requests a liveness session token by wrapping the auth token in AuthTokenRequest, converts the
 * raw body with SessionTokenResponseMapper, and applies the same retryWhenError arguments as the
 * other use cases.
 */
package com.gallaza.gallazaSdk.liveness.idcheck.domain.usecases

import app.liveness.api.LivenessApi
import app.liveness.token.LivenessSessionTokenResponse
import com.gallaza.idenfysdk.core.extensions.rxextensions.retryWhenError
import com.gallaza.idenfysdk.core.networking.models.requestBodies.AuthTokenRequest
import io.reactivex.Single

class GetLivenessSessionTokenUseCase (private val apiService: LivenessApi) {
    fun getSessionToken(authToken: String): Single<LivenessSessionTokenResponse> {
        return apiService.requestSessionToken(AuthTokenRequest(authToken))
            .map(SessionTokenResponseMapper)
            .retryWhenError(5, 5L, false)
    }
}
