package com.gallaza.gallazaSdk.camerasession.ui.model

/**
 * Enabled state of the retake and next buttons on a face photo result screen.
 */
data class ResultButtonsState(val isRetakeEnabled: Boolean, val isNextEnabled: Boolean)
