/*
 * Decides whether an error ends the session. The error's identifier is first sorted into a
 * navigation target, and only the too-many-attempts and session-expired targets count as ended.
 */
package app.results.navigation

import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.identificationresults.domain.models.NavigationEnum
import com.gallaza.idenfysdk.core.domain.networkrepo.ErrorsHelper

class ErrorNavigationMapper {

    private fun toNavigation(identifier: String): NavigationEnum {
        return when (identifier) {
            ErrorsHelper.TOO_MANY_REATTEMPTS_IDENTIFIER -> NavigationEnum.TOO_MANY_ATTEMPTS
            // Assertion errors and invalid tokens share the expired-session target; any identifier
            // not listed here becomes ERROR and never ends the session.
            ErrorsHelper.ASSERTION_ERROR_IDENTIFIER, ErrorsHelper.TOKEN_NOT_VALID_IDENTIFIER -> NavigationEnum.SESSION_EXPIRED
            else -> NavigationEnum.ERROR
        }
    }

    fun isSessionEnded(gallazaErrorResponse: GallazaErrorResponse): Boolean {
        return when (toNavigation(gallazaErrorResponse.identifier)) {
            NavigationEnum.TOO_MANY_ATTEMPTS, NavigationEnum.SESSION_EXPIRED -> true
            NavigationEnum.ERROR -> false
        }
    }
}
