package com.gallaza.gallazaSdk.camerasession.ui.model

/**
 * What a captured photo shows, which decides how it is cropped.
 */
enum class PhotoToCroppingType {
    DOCUMENT,
    FACE
}
