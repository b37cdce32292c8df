/*
 * Holds the automatic results screen's subtitle texts and visibility flags for each state and
 * carries them between components as a Parcelable. The parcel constructor reads fields in exactly
 * the order writeToParcel writes them: three nullable strings, then five flags as single bytes.
 * Any added field must go at the same position in both methods.
 */
package com.gallaza.gallazaSdk.CoreSdkInitialization

import android.os.Parcel
import android.os.Parcelable

/**
 * Subtitle texts of the automatic results screen per state, and when the subtitle is shown.
 * A null text keeps the screen's own text.
 */
class GallazaResultsSubtitleUISettings() : Parcelable {
    var loadingSubtitle: String? = null
    var successSubtitle: String? = null
    var errorSubtitle: String? = null
    /**
     * The subtitle starts visible in every state until a flag is cleared.
     */
    var isVisibleOnLoading: Boolean = true
    var isVisibleOnSuccess: Boolean = true
    var isVisibleOnError: Boolean = true
    /** When hidden, the subtitle leaves no space (GONE); otherwise see visibilitySetAsInvisible. */
    var visibilitySetAsGone: Boolean = false
    var visibilitySetAsInvisible: Boolean = false

    private constructor(parcel: Parcel) : this() {
        loadingSubtitle = parcel.readString()
        successSubtitle = parcel.readString()
        errorSubtitle = parcel.readString()
        // Any nonzero byte reads as true, and writeToParcel only ever writes 1 or 0.
        isVisibleOnLoading = parcel.readByte() != 0.toByte()
        isVisibleOnSuccess = parcel.readByte() != 0.toByte()
        isVisibleOnError = parcel.readByte() != 0.toByte()
        visibilitySetAsGone = parcel.readByte() != 0.toByte()
        visibilitySetAsInvisible = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(loadingSubtitle)
        parcel.writeString(successSubtitle)
        parcel.writeString(errorSubtitle)
        parcel.writeByte(if (isVisibleOnLoading) 1 else 0)
        parcel.writeByte(if (isVisibleOnSuccess) 1 else 0)
        parcel.writeByte(if (isVisibleOnError) 1 else 0)
        parcel.writeByte(if (visibilitySetAsGone) 1 else 0)
        parcel.writeByte(if (visibilitySetAsInvisible) 1 else 0)
    }

    /**
     * No file descriptors are parcelled, so the content flags are 0.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GallazaResultsSubtitleUISettings> {
        override fun createFromParcel(parcel: Parcel): GallazaResultsSubtitleUISettings =
            GallazaResultsSubtitleUISettings(parcel)

        override fun newArray(size: Int): Array<GallazaResultsSubtitleUISettings?> = arrayOfNulls(size)
    }
}
