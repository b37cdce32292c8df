package com.gallaza.gallazaSdk.camerasession.ui.model

/**
 * Bounds of the detected document in the photo, in pixels.
 */
data class DetectionRect(val left: Int, val top: Int, val right: Int, val bottom: Int)
