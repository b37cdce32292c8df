/*
 * Adapts TokenResponseMapper to RxJava's Function interface, so this singleton can be passed
 * straight to map on the token request stream.
 */
package com.gallaza.gallazaSdk.liveness.idcheck.domain.usecases

import app.liveness.token.LivenessSessionTokenResponse
import app.liveness.token.mapper.TokenResponseMapper
import app.session.request.SessionTokenBody
import io.reactivex.functions.Function

internal object SessionTokenResponseMapper: Function<SessionTokenBody, LivenessSessionTokenResponse> {

    override fun apply(tokenBody: SessionTokenBody): LivenessSessionTokenResponse {
        return TokenResponseMapper.toTokenResponse(tokenBody)
    }

}
