/*
 * Builds an AuthTokenRequest from the token in the GallazaSettings given at construction, reading
 * it again on every call.
 */
package app.auth.request

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.idenfysdk.core.networking.models.requestBodies.AuthTokenRequest

class AuthTokenProvider(private val gallazaSettings: GallazaSettings) : AuthTokenSource {

    override fun createAuthRequest(): AuthTokenRequest = AuthTokenRequest(gallazaSettings.token)
}
