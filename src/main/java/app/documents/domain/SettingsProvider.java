/*
 * Contract for reading the public and internal SDK settings and for replacing both at once.
 */
package app.documents.domain;

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings;
import com.gallaza.idenfysdk.core.internal.settings.GallazaInternalSettings;

import org.jetbrains.annotations.NotNull;

public interface SettingsProvider {
    @NotNull
    GallazaSettings getGallazaSettings();

    @NotNull
    GallazaInternalSettings getInternalSettings();

    /**
     * Takes both settings objects in one call, so the public and internal values are always
     * supplied together.
     */
    void applySettings(
            @NotNull GallazaSettings sdkSettings,
            @NotNull GallazaInternalSettings internalSettings
    );
}
