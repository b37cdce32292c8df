package com.gallaza.gallazaSdk.navigation.models

/**
 * The screen the document selection was opened from (where back leads).
 */
enum class NavigationFromDocumentSelectionEnum {
    SplashScreen,
    NavigateToCountrySelection
}
