/*
 * Groups the legacy design's UI choices (whether instructions are shown, liveness look, results
 * look) and parcels them field by field in a fixed order.
 */
package com.gallaza.gallazaSdk.CoreSdkInitialization

import android.os.Parcel
import android.os.Parcelable
import com.gallaza.gallazaSdk.api.liveliness.GallazaLivenessUISettings

/**
 * UI settings of the legacy design (GallazaUISettingsV2 is the builder-style twin).
 */
class GallazaUISettings() : Parcelable {
    /** null: no explicit choice, the partner configuration decides. */
    var areInstructionsNeeded: Boolean? = null
    var gallazaLivenessUISettings: GallazaLivenessUISettings = GallazaLivenessUISettings()
    var gallazaIdentificationResultsUISettings: GallazaIdentificationResultsUISettings =
        GallazaIdentificationResultsUISettings()

    private constructor(parcel: Parcel) : this() {
        // writeValue and readValue keep null apart from false, so the no-choice state survives;
        // as? turns any unexpected value into null.
        areInstructionsNeeded = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        // Both nested settings are non-null properties, so writeToParcel always stores an object
        // here and the !! on read holds for parcels it wrote.
        gallazaLivenessUISettings =
            parcel.readParcelable(GallazaLivenessUISettings::class.java.classLoader)!!
        gallazaIdentificationResultsUISettings =
            parcel.readParcelable(GallazaIdentificationResultsUISettings::class.java.classLoader)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(areInstructionsNeeded)
        parcel.writeParcelable(gallazaLivenessUISettings, flags)
        parcel.writeParcelable(gallazaIdentificationResultsUISettings, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GallazaUISettings> {
        override fun createFromParcel(parcel: Parcel): GallazaUISettings = GallazaUISettings(parcel)

        override fun newArray(size: Int): Array<GallazaUISettings?> = arrayOfNulls(size)
    }
}
