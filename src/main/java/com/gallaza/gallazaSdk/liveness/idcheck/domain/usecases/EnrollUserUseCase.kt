/*
 * Enrolls the face scan: the mapper builds the payload from the session result, the external
 * database reference ID and the auth token, and the call runs through the shared retryWhenError
 * operator.
 */
package com.gallaza.gallazaSdk.liveness.idcheck.domain.usecases

import app.liveness.api.LivenessApi
import app.zoom.mapper.ZoomResultMapper
import com.jalvolia.sdk.JalvoLiaSessionResult
import com.gallaza.idenfysdk.core.extensions.rxextensions.retryWhenError
import io.reactivex.Single
import okhttp3.ResponseBody

class EnrollUserUseCase(private val apiService: LivenessApi) {

    fun enrollUser(authToken: String, zoomSessionResult: JalvoLiaSessionResult, externalDatabaseRefID: String): Single<ResponseBody> {
        return apiService.enroll(
            ZoomResultMapper.buildSessionPayload(zoomSessionResult, externalDatabaseRefID, authToken)
        ).retryWhenError(5, 5L, false)
    }
}
