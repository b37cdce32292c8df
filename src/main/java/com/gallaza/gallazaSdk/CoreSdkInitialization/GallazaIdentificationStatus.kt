package com.gallaza.gallazaSdk.CoreSdkInitialization

/**
 * Automatic identification outcome; status is the value the server sends.
 */
enum class GallazaIdentificationStatus(val status: String) {
    APPROVED("APPROVED"),
    DENIED("DENIED"),
    SUSPECTED("SUSPECTED"),
    REVIEWING("REVIEWING")
}
