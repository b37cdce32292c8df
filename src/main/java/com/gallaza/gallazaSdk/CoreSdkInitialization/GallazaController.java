package com.gallaza.gallazaSdk.CoreSdkInitialization;

/**
 * Process-wide holder of the current session's settings, and the result codes the SDK
 * activity returns to the host app.
 */
public final class GallazaController {
    /** Result code when the identification ended with an error (extra "ON_ERROR"). */
    public static final int ERROR_CODE = 2;
    /** Result code when the identification result is returned (extra "GALLAZA_IDENTIFICATION_RESULT"). */
    public static final int GALLAZA_IDENTIFICATION_RESULT_CODE = 1;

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
}
