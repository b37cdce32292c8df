/*
 * Holds the settings passed to applySettings and hands them back to the loaders that read the
 * token.
 */
package app.documents.domain

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.idenfysdk.core.internal.settings.GallazaInternalSettings

/**
 * Implementation of settings provider which keeps the applied settings
 */
class UserDetailsStoreImpl : SettingsProvider {

    /** gallaZa data */
    lateinit var mGallazaSettings: GallazaSettings
    lateinit var mInternalGallazaSettings: GallazaInternalSettings

    /**
     * This must run before either getter, and calling it again replaces both values.
     */
    override fun applySettings(gallazaSettings: GallazaSettings, gallazaInternalSettings: GallazaInternalSettings) {
        this.mGallazaSettings = gallazaSettings
        this.mInternalGallazaSettings = gallazaInternalSettings
    }

    /**
     * Reading before applySettings throws UninitializedPropertyAccessException, because the
     * backing fields are lateinit.
     */
    override fun getGallazaSettings(): GallazaSettings = mGallazaSettings

    override fun getInternalSettings(): GallazaInternalSettings = mInternalGallazaSettings
}
