package com.gallaza.gallazaSdk.documentscamerasession.ui.utils

/**
 * Camera library a photo was taken with; the crop rules differ per library.
 */
sealed class CameraLibrary

/** Fotoapparat: photos need rotating before cropping. */
class CameraLibraryFotoapparat : CameraLibrary()

/** CameraX; compared by its single instance. */
class CameraLibraryCameraX private constructor() : CameraLibrary() {
    companion object {
        @JvmField
        val instance = CameraLibraryCameraX()
    }
}
