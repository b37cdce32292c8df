package com.gallaza.gallazaSdk.navigation.models

/**
 * Where the flow goes after the splash screen when the issuing country selection is skipped.
 */
enum class CountrySkippingNavigationEnum {
    NavigateToDocumentSelection,
    NavigateToCameraForAnalyzation,
    NavigateToCountrySelection,
    CloseSDK
}
