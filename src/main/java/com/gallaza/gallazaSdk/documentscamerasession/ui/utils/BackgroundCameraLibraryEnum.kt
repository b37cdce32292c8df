package com.gallaza.gallazaSdk.documentscamerasession.ui.utils

/**
 * Camera library that produced a frame; decides who may recycle the bitmaps.
 */
enum class BackgroundCameraLibraryEnum {
    FOTOAPPARAT,
    CAMERAX
}
