/*
 * Parcels the three retake flags in a fixed order: front, back, face.
 */
package com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult

import android.os.Parcel
import android.os.Parcelable

/**
 * Which photos the server asks to retake (true) or accepted (false); null when not part of the flow.
 */
class RetakeSteps(
    val front: Boolean?,
    val back: Boolean?,
    val face: Boolean?
) : Parcelable {

    /**
     * writeValue and readValue keep each null flag null rather than false; as? maps anything that
     * is not a Boolean to null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // front, back, face here must stay in the same order as the three reads in the parcel
        // constructor.
        parcel.writeValue(front)
        parcel.writeValue(back)
        parcel.writeValue(face)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RetakeSteps> {
        override fun createFromParcel(parcel: Parcel): RetakeSteps = RetakeSteps(parcel)

        override fun newArray(size: Int): Array<RetakeSteps?> = arrayOfNulls(size)
    }
}
