/*
 * Holds the server's error text in each of twelve SDK languages, any of which may be null, and
 * parcels them as strings.
 */
package com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult

import android.os.Parcel
import android.os.Parcelable

/**
 * One error text per SDK language, as sent by the server.
 */
class ErrorMessage(
    val en: String?,
    val lt: String?,
    val ru: String?,
    val pl: String?,
    val ro: String?,
    val lv: String?,
    val fr: String?,
    val de: String?,
    val it: String?,
    val sv: String?,
    val es: String?,
    val bg: String?
) : Parcelable {

    /**
     * Kotlin evaluates these arguments left to right, so the twelve reads fill en, lt, ru and the
     * rest in declaration order, matching the listOf order in writeToParcel. Reordering either
     * side moves texts to the wrong language.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        listOf(en, lt, ru, pl, ro, lv, fr, de, it, sv, es, bg).forEach { parcel.writeString(it) }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ErrorMessage> {
        override fun createFromParcel(parcel: Parcel): ErrorMessage = ErrorMessage(parcel)

        override fun newArray(size: Int): Array<ErrorMessage?> = arrayOfNulls(size)
    }
}
