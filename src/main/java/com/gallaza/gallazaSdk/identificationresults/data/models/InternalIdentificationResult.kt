/*
 * Writes the automatic and manual statuses into a Parcel as two strings. The CREATOR companion
 * rebuilds the object by passing the Parcel to the secondary constructor, which reads the strings
 * back in the same order.
 */
package com.gallaza.gallazaSdk.identificationresults.data.models

import android.os.Parcel
import android.os.Parcelable
import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus

data class InternalIdentificationResult(
  val autoIdentificationStatus: AutoIdentificationStatus,
  val manualIdentificationStatus: InternalManualIdentificationStatus
) : Parcelable {
  /**
   * Reads the auto status first and the manual status second, matching writeToParcel. A null
   * string makes !! throw.
   */
  constructor(parcel: Parcel) : this(
    AutoIdentificationStatus.valueOf(parcel.readString()!!),
    InternalManualIdentificationStatus.valueOf(parcel.readString()!!)
  )

  /**
   * Keep this write order in step with the Parcel constructor. Swapping the order would hand each
   * valueOf the other status's text.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(autoIdentificationStatus.status)
    parcel.writeString(manualIdentificationStatus.status)
  }

  /**
   * Zero means the contents hold no file descriptors.
   */
  override fun describeContents(): Int {
    return 0
  }

  /**
   * Android's Parcelable mechanism looks for a static member named CREATOR to rebuild instances.
   */
  companion object CREATOR : Parcelable.Creator<InternalIdentificationResult> {
    override fun createFromParcel(parcel: Parcel): InternalIdentificationResult {
      return InternalIdentificationResult(parcel)
    }

    override fun newArray(size: Int): Array<InternalIdentificationResult?> {
      return arrayOfNulls(size)
    }
  }

  override fun toString(): String {
    return "InternalGallazaIdentificationResult(autoIdentificationStatus=$autoIdentificationStatus, manualIdentificationStatus=$manualIdentificationStatus)"
  }
}
