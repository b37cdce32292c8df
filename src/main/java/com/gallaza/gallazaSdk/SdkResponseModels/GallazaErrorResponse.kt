/*
 * Carries an error identifier and message from the server to the host app and parcels both as
 * strings.
 */
package com.gallaza.gallazaSdk.SdkResponseModels

import android.os.Parcel
import android.os.Parcelable

/**
 * Error body of the server (read with Gson) and the error handed back to the host app.
 */
class GallazaErrorResponse(val identifier: String, val message: String) : Parcelable {

    /**
     * Both properties are non-null, so writeToParcel never stores null and these !! reads succeed
     * on parcels it wrote.
     */
    private constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier)
        parcel.writeString(message)
    }

    override fun describeContents(): Int = 0

    /**
     * Shows both fields on one line.
     */
    override fun toString(): String =
        "GallazaErrorResponse(identifier=$identifier, message=$message)"

    companion object CREATOR : Parcelable.Creator<GallazaErrorResponse> {
        override fun createFromParcel(parcel: Parcel): GallazaErrorResponse = GallazaErrorResponse(parcel)

        override fun newArray(size: Int): Array<GallazaErrorResponse?> = arrayOfNulls(size)
    }
}
