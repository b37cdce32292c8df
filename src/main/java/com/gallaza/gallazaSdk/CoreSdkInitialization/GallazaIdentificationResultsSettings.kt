/*
 * Holds four results-view and retry flags, all true by default, and carries them as a Parcelable.
 * The private parcel constructor and writeToParcel handle the same four flags in the same order,
 * one byte each.
 */
package com.gallaza.gallazaSdk.CoreSdkInitialization

import android.os.Parcel
import android.os.Parcelable

/**
 * Which automatic results views the SDK shows before handing the result back.
 */
class GallazaIdentificationResultsSettings() : Parcelable {
    var isSuccessResultsViewVisible: Boolean = true
    var isErrorResultsViewVisible: Boolean = true
    var isRetryErrorResultsViewVisible: Boolean = true
    var isRetryingIdentificationAvailable: Boolean = true

    /**
     * Reads each byte back as true unless it is zero, in the order writeToParcel wrote them.
     * Reordering either side would swap flags.
     */
    private constructor(parcel: Parcel) : this() {
        isSuccessResultsViewVisible = parcel.readByte() != 0.toByte()
        isErrorResultsViewVisible = parcel.readByte() != 0.toByte()
        isRetryErrorResultsViewVisible = parcel.readByte() != 0.toByte()
        isRetryingIdentificationAvailable = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isSuccessResultsViewVisible) 1 else 0)
        parcel.writeByte(if (isErrorResultsViewVisible) 1 else 0)
        parcel.writeByte(if (isRetryErrorResultsViewVisible) 1 else 0)
        parcel.writeByte(if (isRetryingIdentificationAvailable) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so the platform finds it as the Parcelable creator. newArray yields an array
     * of nulls.
     */
    companion object CREATOR : Parcelable.Creator<GallazaIdentificationResultsSettings> {
        override fun createFromParcel(parcel: Parcel): GallazaIdentificationResultsSettings =
            GallazaIdentificationResultsSettings(parcel)

        override fun newArray(size: Int): Array<GallazaIdentificationResultsSettings?> = arrayOfNulls(size)
    }
}
