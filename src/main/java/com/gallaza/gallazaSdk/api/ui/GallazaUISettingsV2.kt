package com.gallaza.gallazaSdk.api.ui

import app.session.flags.SessionFlags

import android.os.Parcel
import android.os.Parcelable

import com.gallaza.gallazaSdk.api.liveliness.GallazaLivenessUISettings

/**
 * Get UI customization configurations from this class.
 */
class GallazaUISettingsV2() : Parcelable {
    /**
     * Current configuration for determining, is additional confirmation view for taken identification image must be called.
     */
    /**
     * Set value for determining, is additional confirmation view for taken identification image must be called.
     * Default is 'false'
     *
     * @param isConfirmationViewNeeded boolean value
     */
    var isConfirmationViewNeeded: Boolean = false

    /**
     * Current configuration for determining, should SDK begin with language selection screen or not.
     */
    /**
     * Set value for determining, should SDK begin with language selection screen or not.
     * Default is 'true'
     *
     * @param isLanguageSelectionNeeded boolean value
     */
    var isLanguageSelectionNeeded: Boolean = true

    /**
     * Current configuration for determining, is identification instructions must be called.
     */
    /**
     * Set value for determining, is identification instructions must be called or not.
     * Default is 'null'
     *
     * @param areInstructionsNeeded boolean value
     */
    var areInstructionsNeeded: Boolean? = null

    /**
     * Current UI configuration settings for gallaZa liveness session.
     */
    /**
     * Set value for UI configuration settings for liveness session.
     * Default is 'null'
     *
     * @param gallazaLivenessUISettingsV2 settings
     */
    var gallazaLivenessUISettingsV2: GallazaLivenessUISettings? = null

    /**
     * Current SDK feature configuration settings for gallaZa liveness session.
     */
    /**
     * Set value for SDK feature configuration settings for gallaZa liveness session.
     * Default is a new SessionFlags instance.
     *
     * @param gallazaLivenessSettings settings
     */
    var gallazaLivenessSettings: SessionFlags = SessionFlags()

    /**
     * Current UI configuration settings for gallaZa identification status screens.
     */
    /**
     * Set value for UI configuration settings for gallaZa identification status screens.
     * Default is a new GallazaIdentificationResultsUISettingsV2 instance.
     *
     * @param gallazaIdentificationResultsUISettingsV2 settings
     */
    var gallazaIdentificationResultsUISettingsV2: GallazaIdentificationResultsUISettingsV2 =
        GallazaIdentificationResultsUISettingsV2()

    /**
     * Private constructor used for Builder follow pattern.
     *
     * @param gallazaBuilder required builder
     */
    private constructor(gallazaBuilder: GallazaUIBuilderV2) : this() {
        // Object fields are assigned by reference. Later changes to the builder's SessionFlags or
        // results settings instance also show in the built settings.
        isConfirmationViewNeeded = gallazaBuilder.isConfirmationViewNeeded
        isLanguageSelectionNeeded = gallazaBuilder.isLanguageSelectionNeeded
        areInstructionsNeeded = gallazaBuilder.areInstructionsNeeded
        gallazaLivenessUISettingsV2 = gallazaBuilder.gallazaLivenessUISettingsV2
        gallazaLivenessSettings = gallazaBuilder.gallazaLivenessSettings
        gallazaIdentificationResultsUISettingsV2 = gallazaBuilder.gallazaIdentificationResultsUISettingsV2
    }

    /**
     * The read order must match writeToParcel exactly: two flag bytes, one nullable value, then
     * three parcelables. A mismatch shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        isConfirmationViewNeeded = parcel.readByte() != 0.toByte()
        isLanguageSelectionNeeded = parcel.readByte() != 0.toByte()
        // readValue returns null when null was written, so the unset state of
        // areInstructionsNeeded survives the round trip. The safe cast also turns any non-Boolean
        // value into null.
        areInstructionsNeeded = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        // The liveness UI settings may be absent, so a null result is kept as is.
        gallazaLivenessUISettingsV2 =
            parcel.readParcelable(GallazaLivenessUISettings::class.java.classLoader)
        // These two properties are never null when written, so the !! only fails on a parcel not
        // produced by writeToParcel.
        gallazaLivenessSettings =
            parcel.readParcelable(SessionFlags::class.java.classLoader)!!
        gallazaIdentificationResultsUISettingsV2 =
            parcel.readParcelable(GallazaIdentificationResultsUISettingsV2::class.java.classLoader)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isConfirmationViewNeeded) 1 else 0)
        parcel.writeByte(if (isLanguageSelectionNeeded) 1 else 0)
        // writeValue is used here instead of writeByte so that null stays distinct from false.
        parcel.writeValue(areInstructionsNeeded)
        // writeParcelable accepts null, which matches the nullable read in the Parcel constructor.
        parcel.writeParcelable(gallazaLivenessUISettingsV2, flags)
        parcel.writeParcelable(gallazaLivenessSettings, flags)
        parcel.writeParcelable(gallazaIdentificationResultsUISettingsV2, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Static nested builder class.
     */
    class GallazaUIBuilderV2 {
        /**
         * These defaults mirror the class property defaults. If one changes without the other,
         * build() and the no-arg constructor give different settings.
         */
        var isConfirmationViewNeeded: Boolean = false
        var isLanguageSelectionNeeded: Boolean = true
        var areInstructionsNeeded: Boolean? = null
        var gallazaLivenessUISettingsV2: GallazaLivenessUISettings? = null
        var gallazaLivenessSettings: SessionFlags = SessionFlags()
        var gallazaIdentificationResultsUISettingsV2: GallazaIdentificationResultsUISettingsV2 =
            GallazaIdentificationResultsUISettingsV2()


        /**
         * Additional view settings that will appear after images taking and before showing a loader.
         * Default is false.
         *
         * @param isConfirmationViewNeeded additional view after images taking
         * @return GallazaUIBuilderV2
         */
        fun withConfirmationView(isConfirmationViewNeeded: Boolean): GallazaUIBuilderV2 {
            this.isConfirmationViewNeeded = isConfirmationViewNeeded
            return this
        }

        /**
         * Additional view settings that will appear before first SDK screen (with language selection).
         * Default is true.
         *
         * @param isLanguageSelectionNeeded additional view
         * @return GallazaUIBuilderV2
         */
        fun withLanguageSelection(isLanguageSelectionNeeded: Boolean): GallazaUIBuilderV2 {
            this.isLanguageSelectionNeeded = isLanguageSelectionNeeded
            return this
        }

        /**
         * Additional setting to activate instructions in places and cases, where language configuration setting is not working.
         * Default is null.
         *
         * @param areInstructionsNeeded whether instructions are shown
         * @return GallazaUIBuilderV2
         */
        fun withInstructions(areInstructionsNeeded: Boolean): GallazaUIBuilderV2 {
            // This setter takes only a non-null Boolean. The null default can be restored only by
            // assigning the property directly.
            this.areInstructionsNeeded = areInstructionsNeeded
            return this
        }

        /**
         * Additional SDK liveness UI settings configuration.
         * Default is null.
         *
         * @param gallazaLivenessUISettingsV2 liveness UI settings
         * @return GallazaUIBuilderV2
         */
        fun withLivenessUISettings(gallazaLivenessUISettingsV2: GallazaLivenessUISettings): GallazaUIBuilderV2 {
            this.gallazaLivenessUISettingsV2 = gallazaLivenessUISettingsV2
            return this
        }

        /**
         * Additional SDK liveness settings configuration.
         * Default is a new SessionFlags instance.
         *
         * @param gallazaLivenessSettings liveness settings
         * @return GallazaUIBuilderV2
         */
        fun withLivenessSettings(gallazaLivenessSettings: SessionFlags): GallazaUIBuilderV2 {
            this.gallazaLivenessSettings = gallazaLivenessSettings
            return this
        }

        /**
         * Additional UI settings configuration for gallaZa identification status screens
         *
         * @param gallazaIdentificationResultsUISettingsV2 singular set of identification results ui configurations.
         * @return GallazaUIBuilderV2
         */
        fun withGallazaIdentificationResultsUISettingsV2(gallazaIdentificationResultsUISettingsV2: GallazaIdentificationResultsUISettingsV2): GallazaUIBuilderV2 {
            this.gallazaIdentificationResultsUISettingsV2 = gallazaIdentificationResultsUISettingsV2
            return this
        }

        /**
         * Returns an GallazaUISettingsV2 with all of the configurations.
         *
         * @return GallazaUISettingsV2
         */
        fun build(): GallazaUISettingsV2 {
            // Each call makes a new settings object. Objects built from the same builder still
            // share its SessionFlags and results settings instances.
            return GallazaUISettingsV2(this)
        }
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
     * rebuild a Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<GallazaUISettingsV2> {
        override fun createFromParcel(parcel: Parcel): GallazaUISettingsV2 {
            return GallazaUISettingsV2(parcel)
        }

        override fun newArray(size: Int): Array<GallazaUISettingsV2?> {
            return arrayOfNulls(size)
        }
    }
}
