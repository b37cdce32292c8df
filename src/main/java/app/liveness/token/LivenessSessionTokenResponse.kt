package app.liveness.token

/**
 * Response model holding the liveness session token.
 *
 * @property sessionToken The session token; empty when none was returned.
 *
 * @see TokenResponseMapper for DTO to response model conversion
 */
data class LivenessSessionTokenResponse(val sessionToken: String)
