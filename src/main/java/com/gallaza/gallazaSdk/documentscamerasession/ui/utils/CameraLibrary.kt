package com.gallaza.gallazaSdk.documentscamerasession.ui.utils

/**
 * Camera library a photo was taken with; the crop rules differ per library.
 */
sealed class CameraLibrary

/** The first camera library: photos need rotating before cropping. */
class CameraLibraryFirst : CameraLibrary()

/** The second camera library; compared by its single instance. */
class CameraLibrarySecond private constructor() : CameraLibrary() {
    companion object {
        @JvmField
        val instance = CameraLibrarySecond()
    }
}
