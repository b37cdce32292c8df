package com.gallaza.gallazaSdk.api.initialization

import android.os.Parcel
import android.os.Parcelable
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaLocaleEnum
import com.gallaza.gallazaSdk.api.logging.GallazaSDKLoggingSettings.GallazaSDKLoggingEnum
import com.gallaza.gallazaSdk.api.models.IssuingCountrySkippedEnum
import com.gallaza.gallazaSdk.api.ui.GallazaUISettingsV2

/**
 * Settings for gallaZa SDK initialization
 */
class GallazaSettingsV2 : Parcelable {
    var authToken: String
    var gallazaUISettingsV2: GallazaUISettingsV2
    var selectedLocale: String?
    var gallazaSDKLoggingEnum: GallazaSDKLoggingEnum
    var issuingCountrySkippedEnum: IssuingCountrySkippedEnum

    var sslPinning: Boolean

    private constructor(gallazaBuilder: GallazaBuilderV2) {
        this.authToken = gallazaBuilder.authToken
        this.gallazaUISettingsV2 = gallazaBuilder.gallazaUISettingsV2
        this.selectedLocale = gallazaBuilder.selectedLocale
        this.gallazaSDKLoggingEnum = gallazaBuilder.gallazaSDKLoggingEnum
        this.issuingCountrySkippedEnum = gallazaBuilder.issuingCountrySkippedEnum
        this.sslPinning = gallazaBuilder.sslPinning
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any reordering or new field
     * must change both methods together.
     */
    private constructor(parcel: Parcel) {
        // authToken is non-null when written, so a null here means a malformed parcel and throws.
        authToken = parcel.readString()!!
        gallazaUISettingsV2 = parcel.readParcelable(GallazaUISettingsV2::class.java.classLoader)!!
        selectedLocale = parcel.readString()
        gallazaSDKLoggingEnum = GallazaSDKLoggingEnum.valueOf(parcel.readString()!!)
        // Stored by constant name; renaming a constant makes valueOf throw
        // IllegalArgumentException for a parcel written with the old name.
        issuingCountrySkippedEnum =
            IssuingCountrySkippedEnum.valueOf(parcel.readString()!!)
        // Byte 1 means enabled and 0 disabled, matching writeToParcel.
        sslPinning = parcel.readByte().toInt() != 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(authToken)
        parcel.writeParcelable(gallazaUISettingsV2, flags)
        parcel.writeString(selectedLocale)
        parcel.writeString(gallazaSDKLoggingEnum.name)
        parcel.writeString(issuingCountrySkippedEnum.name)
        parcel.writeByte((if (sslPinning) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        // Is not used but is required by Parcelable
        return 0
    }

    /**
     * Has no effect.
     */
    @Suppress("unused")
    fun setAreManualResultsObserved() {
    }

    companion object CREATOR : Parcelable.Creator<GallazaSettingsV2> {
        override fun createFromParcel(parcel: Parcel): GallazaSettingsV2 {
            return GallazaSettingsV2(parcel)
        }

        override fun newArray(size: Int): Array<GallazaSettingsV2?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Builder class for GallazaSettingsV2.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    class GallazaBuilderV2 {
        var authToken: String
        var gallazaUISettingsV2: GallazaUISettingsV2
        var selectedLocale: String?
        var gallazaSDKLoggingEnum: GallazaSDKLoggingEnum
        var issuingCountrySkippedEnum: IssuingCountrySkippedEnum

        var sslPinning = false

        /**
         * Defaults are an empty token, no locale, logging NONE, issuing country not skipped and
         * SSL pinning off.
         */
        init {
            authToken = ""
            gallazaUISettingsV2 = GallazaUISettingsV2()
            selectedLocale = null
            gallazaSDKLoggingEnum = GallazaSDKLoggingEnum.NONE
            issuingCountrySkippedEnum = IssuingCountrySkippedEnum.IssuingCountryNotSkipped
        }


        /**
         * Sets the authentication token for the gallaZa SDK.
         *
         * @param authToken The authentication token to set.
         * @return The builder instance.
         */
        fun withAuthToken(authToken: String): GallazaBuilderV2 {
            this.authToken = authToken
            return this
        }

        /**
         * Sets the gallaZa UI settings for the gallaZa SDK.
         *
         * @param gallazaUISettingsV2 The gallaZa UI settings to set.
         * @return The builder instance.
         */
        fun withGallazaUISettingsV2(gallazaUISettingsV2: GallazaUISettingsV2): GallazaBuilderV2 {
            this.gallazaUISettingsV2 = gallazaUISettingsV2
            return this
        }

        /**
         * Sets the selected locale for the gallaZa SDK.
         *
         * @param selectedLocale The selected locale to set.
         * @return The builder instance.
         */
        fun withSelectedLocale(selectedLocale: GallazaLocaleEnum): GallazaBuilderV2 {
            // Only the enum's locale string is kept, so the settings and parcel never hold the
            // enum itself.
            this.selectedLocale = selectedLocale.locale
            return this
        }

        /**
         * Sets the document issuing country skipped for the gallaZa SDK.
         *
         * @return The builder instance.
         */
        fun withDocumentIssuingCountrySkipped(): GallazaBuilderV2 {
            this.issuingCountrySkippedEnum = IssuingCountrySkippedEnum.IssuingCountrySkipped
            return this
        }

        /**
         * Sets the gallaZa SDK logging settings.
         *
         * @param gallazaSDKLoggingEnum The gallaZa SDK logging settings to set.
         * @return The builder instance.
         */
        fun withLogging(gallazaSDKLoggingEnum: GallazaSDKLoggingEnum): GallazaBuilderV2 {
            this.gallazaSDKLoggingEnum = gallazaSDKLoggingEnum
            return this
        }

        /**
         * Enables or disables SSL pinning.
         *
         * @param sslPinning Whether SSL pinning is enabled.
         * @return The builder instance.
         */
        fun withSSLPinning(sslPinning: Boolean): GallazaBuilderV2 {
            this.sslPinning = sslPinning
            return this
        }

        /**
         * Builds the gallaZa settings.
         *
         * @return The gallaZa settings.
         */
        fun build(): GallazaSettingsV2 {
            // Copies the builder's current values, so later builder calls don't change the result,
            // though the UI settings object is the same instance.
            return GallazaSettingsV2(this)
        }
    }
}
