/*
 * Builds the JalvoLia liveness-check customization and maps session statuses to alert strings.
 * buildCustomization returns a customization the caller already built, unchanged, when one is
 * present. Otherwise it picks colors by the V2 design flag and creates frame and feedback parts
 * with no exit animations. It then hands the object to a GallazaLivenessUIHelper, built either
 * from the caller's settings or from a default settings object filled in here. The
 * isDesignV2FlowEnabled flag is read in three places (colors, screen images, success image), so a
 * design change touches each of them.
 */
package app.jalvolia.status

import android.content.Context
import android.graphics.Typeface

import androidx.core.content.ContextCompat

import com.jalvolia.sdk.JalvoLiaCustomization
import com.jalvolia.sdk.JalvoLiaExitAnimationStyle
import com.jalvolia.sdk.JalvoLiaFeedbackCustomization
import com.jalvolia.sdk.JalvoLiaFrameCustomization
import com.jalvolia.sdk.JalvoLiaSessionStatus
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.api.liveliness.GallazaLivenessUIHelper
import com.gallaza.gallazaSdk.api.liveliness.GallazaLivenessUISettings
import com.gallazaSdk.R

object LivenessUiCustomizer {

    /**
     * Only TIMEOUT gets its own string; every other status falls back to the default liveness
     * error message.
     */
    fun errorMessageFor(zoomSessionStatus: JalvoLiaSessionStatus): Int =
        when (zoomSessionStatus) {
            JalvoLiaSessionStatus.TIMEOUT -> R.string.gallaza_alert_message_liveness_face_timeout_error
            else -> R.string.gallaza_alert_message_liveness_default_error
        }

    fun buildCustomization(
        context: Context,
        livenessUISettings: GallazaLivenessUISettings?,
        gallazaSettings: GallazaSettings,
    ): JalvoLiaCustomization {
        // A prebuilt customization inside the caller's settings wins outright: it is returned as
        // is and nothing below runs, so neither the colors nor the helper touch it.
        livenessUISettings?.livenessCustomUISettings?.let { return it }

        // Stays null outside the V2 flow; that null is what later makes the oval progress colors
        // fall back to the accent color.
        var sessionLivenessTransparentBackgroundColor: Int? = null
        // Assigned exactly once in each branch below, which Kotlin requires before a val can be
        // read.
        val sessionLivenessErrorBackgroundColor: Int
        val livenessTransparentBackgroundColor = ContextCompat.getColor(context, R.color.gallazaLivenessBackgroundColor)

        // For V2 this gives a white oval color and the V2 accent; otherwise there is no oval
        // override and the general accent color is used.
        if (gallazaSettings.isDesignV2FlowEnabled) {
            sessionLivenessTransparentBackgroundColor =
                ContextCompat.getColor(context, R.color.gallazaWhite)
            sessionLivenessErrorBackgroundColor = ContextCompat.getColor(
                context,
                R.color.gallazaFaceCameraPreviewSessionLivenessAccentColor,
            )
        } else {
            sessionLivenessErrorBackgroundColor =
                ContextCompat.getColor(context, R.color.gallazaColorAccent)
        }

        val customUISettings = JalvoLiaCustomization()
        val feedback = JalvoLiaFeedbackCustomization()
        val frame = JalvoLiaFrameCustomization()
        // The same accent color fills the feedback background here and, in the default path, many
        // highlighted parts of the ready and result screens.
        feedback.backgroundColors = sessionLivenessErrorBackgroundColor
        customUISettings.setFrameCustomization(frame)
        customUISettings.setFeedbackCustomization(feedback)
        // Both the success and the unsuccessful outcome are set to the NONE exit style.
        customUISettings.setExitAnimationSuccessCustom(JalvoLiaExitAnimationStyle.NONE)
        customUISettings.setExitAnimationUnsuccessCustom(JalvoLiaExitAnimationStyle.NONE)

        // Caller settings without a prebuilt customization are used as given; defaults are filled
        // in below only when no settings were passed.
        if (livenessUISettings != null) {
            GallazaLivenessUIHelper(livenessUISettings).setupCustomLiveness(customUISettings)
        } else {
            val settings = GallazaLivenessUISettings()
            settings.livenessFeedbackBackgroundColor = sessionLivenessErrorBackgroundColor
            settings.livenessFrameBackgroundColor = livenessTransparentBackgroundColor
            settings.livenessFrameColor = livenessTransparentBackgroundColor
            settings.livenessFrameWidth = 0

            settings.livenessIdentificationProgressStrokeWidth = 2
            settings.livenessIdentificationProgressRadialOffset = 6
            settings.livenessIdentificationProgressStrokeColor = sessionLivenessErrorBackgroundColor
            // Both oval colors are reassigned later by the null check on
            // sessionLivenessTransparentBackgroundColor, which decides their final values.
            settings.livenessIdentificationOvalProgressColor1 = livenessTransparentBackgroundColor
            settings.livenessIdentificationOvalProgressColor2 = livenessTransparentBackgroundColor

            // The when over the Boolean covers true and false, so exactly one image set is chosen:
            // the _v2 drawables for the V2 flow and the plain ones otherwise.
            when (gallazaSettings.isDesignV2FlowEnabled) {
                true -> {
                    settings.livenessCancelButtonImage =
                        R.drawable.gallaza_ic_liveliness_camera_session_cancel_image_v2
                    settings.livenessCameraPermissionsScreenImage =
                        R.drawable.gallaza_ic_liveliness_camera_permissions_screen_image_v2
                    settings.livenessOverlayBrandingImage =
                        R.drawable.gallaza_ic_liveliness_overlay_branding_image_v2
                }
                false -> {
                    settings.livenessCancelButtonImage =
                        R.drawable.gallaza_ic_liveliness_camera_session_cancel_image
                    settings.livenessCameraPermissionsScreenImage =
                        R.drawable.gallaza_ic_liveliness_camera_permissions_screen_image
                    settings.livenessOverlayBrandingImage =
                        R.drawable.gallaza_ic_liveliness_overlay_branding_image
                }
            }

            settings.livenessReadyScreenForegroundColor = R.color.gallazaSecondColorV2
            settings.livenessReadyScreenBackgroundColor = livenessTransparentBackgroundColor
            settings.livenessReadyScreenTextBackgroundColor = sessionLivenessErrorBackgroundColor
            settings.livenessReadyScreenButtonBorderColor = sessionLivenessErrorBackgroundColor
            settings.livenessReadyScreenButtonBorderWidth = 1
            settings.livenessReadyScreenButtonCornerRadius = 4
            settings.livenessReadyScreenButtonBackgroundNormalColor =
                sessionLivenessErrorBackgroundColor
            settings.livenessReadyScreenButtonBackgroundHighlightedColor =
                sessionLivenessErrorBackgroundColor
            settings.livenessReadyScreenButtonBackgroundDisabledColor =
                R.color.gallazaSecondColorV2
            settings.livenessReadyScreenShowBrandingImage = true

            settings.livenessResultScreenForegroundColor = R.color.gallazaSecondColorV2
            settings.livenessResultScreenIndicatorColor = sessionLivenessErrorBackgroundColor
            settings.livenessResultScreenUploadProgressFillColor =
                sessionLivenessErrorBackgroundColor
            settings.livenessResultScreenUploadProgressTrackColor =
                livenessTransparentBackgroundColor
            settings.livenessResultScreenShowUploadProgressBar = true

            // The constructor takes the accent color first and the liveness background color
            // second.
            settings.livenessIdCheckCustomization =
                GallazaLivenessUISettings.LivenessIdCheckCustomization(
                    sessionLivenessErrorBackgroundColor,
                    livenessTransparentBackgroundColor,
                )

            when (gallazaSettings.isDesignV2FlowEnabled) {
                true -> {
                    settings.livenessResultScreenResultAnimationSuccessBackgroundImage =
                        R.drawable.gallaza_ic_liveliness_results_success_icon_background_v2
                }
                false -> {
                    settings.livenessResultScreenResultAnimationSuccessBackgroundImage =
                        R.drawable.gallaza_ic_liveliness_results_success_icon_background
                }
            }

            // Worked case: V2 set the variable to the white color, so both oval colors become
            // white. Outside V2 it is null, so run executes and both become the gallazaColorAccent
            // color.
            sessionLivenessTransparentBackgroundColor?.let {
                settings.livenessIdentificationOvalProgressColor1 = it
                settings.livenessIdentificationOvalProgressColor2 = it
            } ?: run {
                settings.livenessIdentificationOvalProgressColor1 =
                    sessionLivenessErrorBackgroundColor
                settings.livenessIdentificationOvalProgressColor2 =
                    sessionLivenessErrorBackgroundColor
            }

            // Loads the font from the app's assets on every call; createFromAsset throws if the
            // file is missing.
            settings.livenessFeedbackFont =
                Typeface.createFromAsset(context.assets, "fonts/hkgrotesk_bold.ttf")
            val livenessUIHelper =
                GallazaLivenessUIHelper(settings)
            // The helper is built from the default settings above and given customUISettings, the
            // same object returned below.
            livenessUIHelper.setupCustomLiveness(customUISettings)
        }

        return customUISettings
    }
}
