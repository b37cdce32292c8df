package com.gallaza.gallazaSdk.sharedcamerasession.ui.model

/**
 * How CameraX takes the photo.
 */
enum class CameraXPhotoTakingType {
    WITH_FRAMES
}
