package app.auth.request

import com.gallaza.idenfysdk.core.networking.models.requestBodies.AuthTokenRequest

/**
 * Source of the request body that carries the SDK auth token.
 */
interface AuthTokenSource {
    fun createAuthRequest(): AuthTokenRequest
}
