package com.gallaza.gallazaSdk.core.domain.models

/**
 * Server processing state of an identification; status is the value the server sends.
 */
enum class GallazaProcessingStatus(val status: String) {
    NOT_STARTED("NOT_STARTED"),
    ACTIVE("ACTIVE"),
    PROCESSING("PROCESSING"),
    FINISHED("FINISHED")
}
