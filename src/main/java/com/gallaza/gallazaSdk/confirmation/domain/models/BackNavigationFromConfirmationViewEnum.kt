package com.gallaza.gallazaSdk.confirmation.domain.models

/**
 * What back does on the confirmation screen: where it navigates to (NavigateTo*, CloseSDK), and
 * how the screen treats the press (DO_HANDLE, DO_NAVIGATE, CLOSE_SDK).
 */
enum class BackNavigationFromConfirmationViewEnum {
    NavigateToCountrySelection,
    NavigateToDocumentSelection,
    CloseSDK,
    DO_HANDLE,
    DO_NAVIGATE,
    CLOSE_SDK
}
