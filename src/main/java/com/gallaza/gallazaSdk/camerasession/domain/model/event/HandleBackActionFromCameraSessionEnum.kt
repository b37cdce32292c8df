package com.gallaza.gallazaSdk.camerasession.domain.model.event

/**
 * What back does on a camera session or photo result screen.
 */
enum class HandleBackActionFromCameraSessionEnum {
    CloseSDK,
    ShowAbortDialog,
    ShowRestartDialog,
    NavigateToDocumentSelection,
    NavigateToCountrySelection,
    BRANDED_FINISH,
    BACK_TO_START_GALLAZA
}
