package com.gallaza.idenfysdk.core.domain.networkrepo

import android.content.Context
import com.gallazaSdk.R

/**
 * The error identifiers the server and the SDK use, and the user-facing message for each.
 */
object ErrorsHelper {
    const val GALLAZA_SERVER_ERROR_IDENTIFIER = "GALLAZA_SERVER_ERROR"
    const val MALFORMED_JSON_IDENTIFIER = "MALFORMED_JSON"
    const val TOKEN_NOT_VALID_IDENTIFIER = "TOKEN_NOT_VALID"
    const val ASSERTION_ERROR_IDENTIFIER = "ASSERTION_ERROR"
    const val TOO_MANY_REATTEMPTS_IDENTIFIER = "TOO_MANY_REATTEMPTS"
    const val FACE_LIVENESSS_ERROR_IDENTIFIER = "FACE_LIVENESS_ERROR"

    /**
     * The message for [identifier]; unknown identifiers get the generic server-error message.
     * Without a context the identifier itself is returned.
     */
    @JvmStatic
    fun getErrorMessageFromIdentifier(context: Context?, identifier: String): String {
        if (context == null) return identifier
        val messageId = when (identifier) {
            MALFORMED_JSON_IDENTIFIER -> R.string.gallaza_core_error_malformed_json
            TOKEN_NOT_VALID_IDENTIFIER, ASSERTION_ERROR_IDENTIFIER -> R.string.gallaza_core_error_session_expired
            TOO_MANY_REATTEMPTS_IDENTIFIER -> R.string.gallaza_core_error_too_many_reattempts
            FACE_LIVENESSS_ERROR_IDENTIFIER -> R.string.gallaza_core_error_face_liveness
            else -> R.string.gallaza_core_error_server
        }
        return context.getString(messageId)
    }
}
