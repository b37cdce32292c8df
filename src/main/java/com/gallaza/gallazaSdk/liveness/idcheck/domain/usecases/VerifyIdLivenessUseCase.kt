/*
 * Sends the ID scan for verification as a JSON request body, retried through the shared
 * retryWhenError operator.
 */
package com.gallaza.gallazaSdk.liveness.idcheck.domain.usecases

import app.liveness.api.LivenessApi
import app.zoom.mapper.ZoomResultMapper
import com.jalvolia.sdk.JalvoLiaIDScanResult
import com.gallaza.idenfysdk.core.extensions.rxextensions.retryWhenError
import io.reactivex.Single
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

class VerifyIdLivenessUseCase(private val apiService: LivenessApi) {

    private fun buildRequestBody(authToken: String, zoomIDScanResult: JalvoLiaIDScanResult, externalDatabaseRefID: String): RequestBody {
        // The mapper's JSON holds the scan and the reference ID; authToken is added as a top-level
        // field of that same object before it is serialized into a UTF-8 JSON body.
        val json = ZoomResultMapper.buildIdScanJson(zoomIDScanResult, externalDatabaseRefID)

        json.put("authToken", authToken)

        return RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            json.toString()
        )
    }

    fun verifyIdLiveness(authToken: String, zoomIDScanResult: JalvoLiaIDScanResult, externalDatabaseRefID: String): Single<ResponseBody> {
        return apiService.verifyId(buildRequestBody(authToken, zoomIDScanResult, externalDatabaseRefID))
            .retryWhenError(5, 5L, false)
    }
}
