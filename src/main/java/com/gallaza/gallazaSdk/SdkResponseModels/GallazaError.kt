package com.gallaza.gallazaSdk.SdkResponseModels

import android.os.Parcel
import android.os.Parcelable

/**
 * An error shown by the SDK. isRetryable tells whether the user may try the step again
 * (liveness errors) rather than the flow ending; delayMillis is how long to wait before showing it.
 */
class GallazaError @JvmOverloads constructor(
    val gallazaErrorResponse: GallazaErrorResponse,
    val isRetryable: Boolean = false,
    val delayMillis: Int = 0
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        parcel.readParcelable(GallazaErrorResponse::class.java.classLoader)!!,
        parcel.readByte() != 0.toByte(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(gallazaErrorResponse, flags)
        parcel.writeByte(if (isRetryable) 1 else 0)
        parcel.writeInt(delayMillis)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GallazaError> {
        override fun createFromParcel(parcel: Parcel): GallazaError = GallazaError(parcel)

        override fun newArray(size: Int): Array<GallazaError?> = arrayOfNulls(size)
    }
}
