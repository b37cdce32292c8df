package com.gallaza.gallazaSdk.api.ui

import android.os.Parcel
import android.os.Parcelable

/**
 * With the no-arg constructor, both immediate redirects are off and uploading information is
 * shown.
 */
class GallazaIdentificationResultsUISettingsV2() : Parcelable {
    /**
     * Current configuration for determining, if identification status redirects must be called immediately after it loads.
     */
    /**
     * Set value for identification status redirects must be called immediately after it loads.
     * Default is 'false'
     *
     * @param isShowSuccessSpinnerImmediateRedirect boolean value
     */
    var isShowSuccessSpinnerImmediateRedirect: Boolean = false
    /**
     * Current configuration for determining, if identification status redirects must be called immediately after it loads.
     */
    /**
     * Set value for identification status redirects must be called immediately after it loads.
     * Default is 'false'
     *
     * @param isShowErrorSpinnerImmediateRedirect boolean value
     */
    var isShowErrorSpinnerImmediateRedirect: Boolean = false
    /**
     * Current configuration for showing, if result screen must contain information about identifications uploading progress status.
     */
    /**
     * Set value for showing, if result screen must contain information about identifications uploading progress status.
     * Default is 'true'
     *
     * @param isAdditionalUploadingInformationVisible boolean value
     */
    var isAdditionalUploadingInformationVisible: Boolean = true

    /**
     * Reads one byte per flag in the order writeToParcel writes them: success redirect, error
     * redirect, then uploading information. Any nonzero byte reads as true.
     */
    constructor(parcel: Parcel) : this() {
        isShowSuccessSpinnerImmediateRedirect = parcel.readByte() != 0.toByte()
        isShowErrorSpinnerImmediateRedirect = parcel.readByte() != 0.toByte()
        isAdditionalUploadingInformationVisible = parcel.readByte() != 0.toByte()
    }

    /**
     * Each Boolean is stored as one byte, 1 for true and 0 for false. A new field must be added at
     * the same position here and in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isShowSuccessSpinnerImmediateRedirect) 1 else 0)
        parcel.writeByte(if (isShowErrorSpinnerImmediateRedirect) 1 else 0)
        parcel.writeByte(if (isAdditionalUploadingInformationVisible) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GallazaIdentificationResultsUISettingsV2> {
        override fun createFromParcel(parcel: Parcel): GallazaIdentificationResultsUISettingsV2 {
            return GallazaIdentificationResultsUISettingsV2(parcel)
        }

        override fun newArray(size: Int): Array<GallazaIdentificationResultsUISettingsV2?> {
            return arrayOfNulls(size)
        }
    }
}
