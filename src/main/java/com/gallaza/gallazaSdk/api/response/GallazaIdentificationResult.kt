/*
 * Holds the automatic and manual identification statuses and lets Android pass them as a
 * Parcelable. writeToParcel stores each status as its status string, automatic first. The Parcel
 * constructor reads both strings back in that same order and turns them into enum constants.
 */
package com.gallaza.gallazaSdk.api.response

import android.os.Parcel
import android.os.Parcelable

class GallazaIdentificationResult(
    val autoIdentificationStatus: AutoIdentificationStatus,
    val manualIdentificationStatus: ManualIdentificationStatus
) : Parcelable {

    /**
     * valueOf looks up enum constant names, so each written status string must equal its
     * constant's name. A null string throws at the !! check.
     */
    protected constructor(`in`: Parcel) : this(
        AutoIdentificationStatus.valueOf(`in`.readString()!!),
        ManualIdentificationStatus.valueOf(`in`.readString()!!)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return ("GallazaIdentificationResult{" +
                "autoIdentificationStatus=" + autoIdentificationStatus +
                ", manualIdentificationStatus=" + manualIdentificationStatus +
                '}')
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(autoIdentificationStatus.status)
        dest.writeString(manualIdentificationStatus.status)
    }

    companion object CREATOR : Parcelable.Creator<GallazaIdentificationResult> {
        override fun createFromParcel(parcel: Parcel): GallazaIdentificationResult {
            return GallazaIdentificationResult(parcel)
        }

        override fun newArray(size: Int): Array<GallazaIdentificationResult?> {
            return arrayOfNulls<GallazaIdentificationResult>(size)
        }
    }
}
