package com.gallaza.gallazaSdk.logging.utils

/**
 * Screens whose events are logged remotely; tag names the screen in the log.
 */
enum class GallazaLoggingTypeEnum(val tag: String) {
    SPLASHSCREEN("SplashScreen"),
    LANGUAGESELECTION("LanguageSelection"),
    COUNTRYSELECTION("CountrySelection"),
    DOCUMENTSELECTION("DocumentSelection"),
    CONFIRMATION("Confirmation"),
    CAMERASESSION("CameraSession"),
    UPLOADSESSION("UploadSession"),
    IDENTIFICATIONRESULTS("IdentificationResults")
}
