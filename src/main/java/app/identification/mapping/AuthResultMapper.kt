/*
 * Turns the internal authentication result into the public response by matching its raw status
 * string against the status of three known outcomes. The raw string and the error message pass
 * through unchanged, next to the resolved enum.
 */
package app.identification.mapping

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaIdentificationStatus
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponse
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal

class AuthResultMapper {
    fun mapResult(authenticationResultResponseInternal: AuthenticationResultResponseInternal): AuthenticationResultResponse {
        // Any status that is not approved, suspected or reviewing is treated as denied
        val identificationStatus: GallazaIdentificationStatus = when (authenticationResultResponseInternal.identificationStatus) {
            GallazaIdentificationStatus.APPROVED.status -> GallazaIdentificationStatus.APPROVED
            GallazaIdentificationStatus.SUSPECTED.status -> GallazaIdentificationStatus.SUSPECTED
            GallazaIdentificationStatus.REVIEWING.status -> GallazaIdentificationStatus.REVIEWING
            else -> GallazaIdentificationStatus.DENIED
        }

        // Example: a string equal to APPROVED's status yields APPROVED. An unknown string stays in
        // the first field while the enum becomes DENIED.
        return AuthenticationResultResponse(
            authenticationResultResponseInternal.identificationStatus,
            authenticationResultResponseInternal.errorMessage,
            identificationStatus
        )
    }
}
