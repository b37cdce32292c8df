/*
 * Models navigation requests as a sealed set so a when over them can be exhaustive: three
 * singletons, and one event carrying a ZoomIdCheckInitializationParentVC.
 */
package app.navigation

import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC

sealed class NavigationEvent {
    object NavigateClose : NavigationEvent()
    object NavigateBack : NavigationEvent()
    object NavigateRetry : NavigationEvent()
    data class NavigateToLivenessIdCheckFlow(
        val zoomIdCheckInitializationFragment: ZoomIdCheckInitializationParentVC
    ) : NavigationEvent()
}
