package com.gallaza.gallazaSdk.liveness.idcheck.presentation.models

/**
 * The screen that started the liveness ID check (where the flow returns after it).
 */
enum class ZoomIdCheckInitializationParentVC {
    DocumentsSelection,
    IdentificationResults,
    SplashScreen,
    ConfirmationView,
    CountrySelection
}
