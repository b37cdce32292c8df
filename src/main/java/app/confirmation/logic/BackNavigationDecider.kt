/*
 * Decides where back navigation from the confirmation view leads, checking the skipped selection
 * steps in priority order: document selection first, then country selection, then closing the SDK.
 */
package app.confirmation.logic

import app.identification.model.IdentificationUserDetails
import com.gallaza.gallazaSdk.api.models.IssuingCountrySkippedEnum
import com.gallaza.gallazaSdk.confirmation.domain.models.BackNavigationFromConfirmationViewEnum

/**
 * Derives the back navigation destination from [IdentificationUserDetails].
 */
internal class BackNavigationDecider(
    private val identificationUserDetails: IdentificationUserDetails
) : BackNavigationResolver {

    override fun resolveBackNavigation(): BackNavigationFromConfirmationViewEnum = when {
        // Document selection wins whenever this step was not skipped; the issuing country is
        // checked only when it was.
        !identificationUserDetails.isSingleDocumentTypeSkipped() ->
            BackNavigationFromConfirmationViewEnum.NavigateToDocumentSelection

        // Document selection was skipped, so an unskipped issuing country leads back to country
        // selection; otherwise there is no earlier step and the SDK closes.
        identificationUserDetails.getIssuingCountrySkipped() == IssuingCountrySkippedEnum.IssuingCountryNotSkipped ->
            BackNavigationFromConfirmationViewEnum.NavigateToCountrySelection

        else ->
            BackNavigationFromConfirmationViewEnum.CloseSDK
    }
}
