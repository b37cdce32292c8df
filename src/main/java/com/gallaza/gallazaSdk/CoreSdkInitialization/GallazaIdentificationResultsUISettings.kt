/*
 * Holds the results screen's subtitle settings and whether upload progress is shown, and carries
 * them as a Parcelable. writeToParcel writes the nested subtitle parcelable and then one byte, and
 * the parcel constructor reads them back in that order.
 */
package com.gallaza.gallazaSdk.CoreSdkInitialization

import android.os.Parcel
import android.os.Parcelable

/**
 * UI settings of the automatic results screen (legacy design).
 */
class GallazaIdentificationResultsUISettings() : Parcelable {
    var gallazaResultsSubtitleUISettings: GallazaResultsSubtitleUISettings = GallazaResultsSubtitleUISettings()
    /** Whether the screen shows the photo uploading progress. */
    var isAdditionalUploadingInformationVisible: Boolean = true

    private constructor(parcel: Parcel) : this() {
        // Reads the subtitle with its own class's class loader. The !! throws if the parcel holds
        // null here, but writeToParcel only ever writes the non-null field.
        gallazaResultsSubtitleUISettings =
            parcel.readParcelable(GallazaResultsSubtitleUISettings::class.java.classLoader)!!
        isAdditionalUploadingInformationVisible = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(gallazaResultsSubtitleUISettings, flags)
        parcel.writeByte(if (isAdditionalUploadingInformationVisible) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GallazaIdentificationResultsUISettings> {
        override fun createFromParcel(parcel: Parcel): GallazaIdentificationResultsUISettings =
            GallazaIdentificationResultsUISettings(parcel)

        override fun newArray(size: Int): Array<GallazaIdentificationResultsUISettings?> = arrayOfNulls(size)
    }
}
