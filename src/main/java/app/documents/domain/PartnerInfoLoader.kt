/*
 * Fetches partner info by sending the current settings token in an AuthTokenRequest, and retries
 * failed requests through retryWhenError.
 */
package app.documents.domain

import app.network.api.ApiService
import com.gallaza.idenfysdk.core.extensions.rxextensions.retryWhenError
import com.gallaza.idenfysdk.core.networking.models.requestBodies.AuthTokenRequest
import com.gallaza.idenfysdk.core.networking.models.responseBodies.PartnerInfoDTO
import io.reactivex.Single

/**
 * Class used for getting partner info from the server
 */
class PartnerInfoLoader(private val apiService: ApiService, private val storeUserDetails: SettingsProvider) {

    /**
     * The request body is built at call time, so a later token change does not affect a Single
     * that was already created.
     */
    fun getPartnerInfo(): Single<PartnerInfoDTO> = apiService.getPartnerInfo(
        AuthTokenRequest(storeUserDetails.getGallazaSettings().token)
    ).retryWhenError(5, 5L, false)
}
