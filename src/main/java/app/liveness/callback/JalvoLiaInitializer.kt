/*
 * Hands a license and two fixed key strings, along with the caller's callback, to
 * JalvoLiaSDK.initializeInProductionMode. initialize makes that start call with whatever
 * customization the SDK already holds. initializeWithSettings first builds a UI customization from
 * the given settings and installs it with setCustomization, then makes the same start call, so the
 * customization is set before starting.
 */
package app.liveness.callback

import android.content.Context
import app.jalvolia.status.LivenessUiCustomizer
import app.liveness.model.LivenessLicense
import com.jalvolia.sdk.JalvoLiaSDK
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings

/**
 * Starts the JalvoLia SDK in production mode. Every call uses the same key material from this
 * class.
 */
class JalvoLiaInitializer {
    /**
     * PEM-encoded public key, passed as the last string argument of both start calls.
     */
    private val publicKey =
        "-----BEGIN PUBLIC KEY-----\nMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArHQrrYUheFa1TE2/UHV5\n" +
                "7DeNI6H7ksrPyHZR4Asm60Cp1qyy3xeJrDFtmOd08s+bhK2l8E4r+SWFuiCcnP0Z\n" +
                "ZpolS1WHdz7J1Fh9Yz5H2/UtXrs632ALOF/x5ub3SwjT85AM1+qBVZ22juFe3h+x\n" +
                "N/2k7ZLP9b2Ol/2za7LMhgu5F2xzKkx319MksbMWeTrDeMqVFsvzjHhSgg2quSpj\n" +
                "q/4t2Q4xMXgf6Fy0sNdlDYaY5QPPG+s7E/yJMHlWrH6rrDdi2Jaic8OZfnyRonWi\n" +
                "GXoJCu2qyesUBTxM0Ip60U8FRgMfP6Adpq+i8ziRPbMO+zRUhSeCBuBp8zGRcWOd\n" +
                "jwIDAQAB\n-----END PUBLIC KEY-----\n"
    private val licenseKey = "YOUR_DEVICE_KEY_IDENTIFIER"

    /**
     * The license is sent in its toDisplayString form, and the callback is passed on unchanged.
     */
    fun initialize(
        activityContext: Context,
        livelinessLicense: LivenessLicense,
        zoomInitializationCallback: JalvoLiaSDK.InitializeCallback
    ) {
        JalvoLiaSDK.initializeInProductionMode(
            activityContext,
            livelinessLicense.toDisplayString(),
            licenseKey,
            publicKey,
            zoomInitializationCallback,
        )
    }

    fun initializeWithSettings(
        activityContext: Context,
        gallazaSettings: GallazaSettings,
        livelinessLicense: LivenessLicense,
        zoomInitializationCallback: JalvoLiaSDK.InitializeCallback
    ) {
        // Built from the liveness section of the UI settings together with the whole settings
        // object.
        val customization = LivenessUiCustomizer.buildCustomization(
            activityContext,
            gallazaSettings.gallazaUISettings.gallazaLivenessUISettings,
            gallazaSettings,
        )
        // Installed before the start call below, not after it.
        JalvoLiaSDK.setCustomization(customization)

        JalvoLiaSDK.initializeInProductionMode(
            activityContext,
            livelinessLicense.toDisplayString(),
            licenseKey,
            publicKey,
            zoomInitializationCallback,
        )
    }
}
