package app.confirmation.logic

import com.gallaza.gallazaSdk.confirmation.domain.models.BackNavigationFromConfirmationViewEnum

/**
 * Tells where Back from the confirmation screen goes.
 */
internal interface BackNavigationResolver {
    fun resolveBackNavigation(): BackNavigationFromConfirmationViewEnum
}
