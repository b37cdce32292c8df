package com.gallaza.gallazaSdk.camerasession.ui.model

/**
 * Enabled state of the retake and next buttons on a document photo result screen.
 */
data class CameraSessionState(val retakeEnabled: Boolean, val nextEnabled: Boolean)
