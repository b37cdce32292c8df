package com.gallaza.gallazaSdk.CoreSdkInitialization;

import android.app.Activity;
import android.content.Intent;

import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2;

/**
 * Process-wide holder of the current session's settings, and the result codes the SDK
 * activity returns to the host app.
 */
public final class GallazaController {
    /** Result code when the identification ended with an error (extra "ON_ERROR"). */
    public static final int ERROR_CODE = 2;
    /** Result code when the identification result is returned (extra "GALLAZA_IDENTIFICATION_RESULT"). */
    public static final int GALLAZA_IDENTIFICATION_RESULT_CODE = 1;
    /** Request code of the identification activity in the host app's onActivityResult. */
    public static final int GALLAZA_IDENTIFICATION_REQUEST_CODE = 100;

    private static GallazaController instance;

    private GallazaSettings settings;

    private GallazaController() {
    }

    public static synchronized GallazaController getInstance() {
        if (instance == null) {
            instance = new GallazaController();
        }
        return instance;
    }

    public GallazaSettings getSettings() {
        return settings;
    }

    public void setSettings(GallazaSettings settings) {
        this.settings = settings;
    }

    /**
     * Starts the identification in the legacy design (or the V2 design if the settings enable it)
     * for a result: the host app receives it in onActivityResult with
     * GALLAZA_IDENTIFICATION_REQUEST_CODE, result code GALLAZA_IDENTIFICATION_RESULT_CODE (extra
     * "GALLAZA_IDENTIFICATION_RESULT") or ERROR_CODE (extra "ON_ERROR").
     */
    public void startIdentificationForResult(Activity hostActivity, GallazaSettings gallazaSettings) {
        if (gallazaSettings.getToken() == null || gallazaSettings.getToken().isEmpty()) {
            throw new IllegalArgumentException("The settings carry no authentication token");
        }
        setSettings(gallazaSettings);
        hostActivity.startActivityForResult(
                new Intent().setClassName(hostActivity, "com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity"), GALLAZA_IDENTIFICATION_REQUEST_CODE);
    }

    /** Starts the identification in the V2 design, from the settings built with GallazaBuilderV2. */
    public void startIdentificationForResult(Activity hostActivity, GallazaSettingsV2 gallazaSettingsV2) {
        startIdentificationForResult(hostActivity, toGallazaSettings(gallazaSettingsV2));
    }

    /** The settings the SDK reads, made from the public V2 settings. */
    public static GallazaSettings toGallazaSettings(GallazaSettingsV2 settingsV2) {
        GallazaSettings settings = new GallazaSettings(settingsV2.getAuthToken());
        settings.setDesignV2FlowEnabled(true);
        settings.setGallazaUISettingsV2(settingsV2.getGallazaUISettingsV2());
        settings.setCustomLocale(settingsV2.getSelectedLocale());
        settings.setSdkLogging(settingsV2.getGallazaSDKLoggingEnum());
        settings.setIssuingCountrySkippedEnum(settingsV2.getIssuingCountrySkippedEnum());
        settings.setSslPinning(settingsV2.getSslPinning());
        if (settingsV2.getGallazaUISettingsV2().getGallazaLivenessUISettingsV2() != null) {
            settings.getGallazaUISettings().setGallazaLivenessUISettings(
                    settingsV2.getGallazaUISettingsV2().getGallazaLivenessUISettingsV2());
        }
        settings.getGallazaUISettings().setAreInstructionsNeeded(
                settingsV2.getGallazaUISettingsV2().getAreInstructionsNeeded());
        return settings;
    }
}
