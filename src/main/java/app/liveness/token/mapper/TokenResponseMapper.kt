package app.liveness.token.mapper

import app.liveness.token.LivenessSessionTokenResponse
import app.session.request.SessionTokenBody

/**
 * Mapper object responsible for converting liveness session token DTOs
 * to response models.
 */
object TokenResponseMapper {
    /**
     * Converts a SessionTokenBody to a LivenessSessionTokenResponse.
     *
     * A missing session token is mapped to an empty string.
     *
     * @param livenessSessionTokenResponseDTO The DTO received from the liveness session endpoint
     * @return LivenessSessionTokenResponse containing the session token
     */
    fun toTokenResponse(livenessSessionTokenResponseDTO: SessionTokenBody): LivenessSessionTokenResponse {
        // A null token becomes an empty string, so callers must check for empty rather than null
        // to detect a missing token.
        return livenessSessionTokenResponseDTO.sessionToken?.let { LivenessSessionTokenResponse(it) } ?: LivenessSessionTokenResponse(
            ""
        )
    }
}
