package com.gallaza.idenfysdk.core.ui.uihelpers

/** The size of the camera preview in pixels. */
data class CameraViewSize(val width: Int, val height: Int)
