package com.gallaza.gallazaSdk.api.liveliness

import com.jalvolia.sdk.JalvoLiaCustomization

/**
 * Applies liveness UI settings to the vendor customization. Only the settings the vendor
 * customization has a place for are applied; a null setting keeps the customization's value.
 */
class GallazaLivenessUIHelper(private val settings: GallazaLivenessUISettings) {

    fun setupCustomLiveness(customization: JalvoLiaCustomization) {
        settings.livenessFeedbackBackgroundColor?.let { customization.feedbackCustomization.backgroundColors = it }
    }
}
