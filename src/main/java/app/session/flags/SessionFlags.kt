/*
 * Makes three private boolean flags Parcelable. writeToParcel stores each flag as one byte, and
 * the CREATOR companion rebuilds an instance by reading those bytes back in the same order.
 */
package app.session.flags

import android.os.Parcel
import android.os.Parcelable

class SessionFlags() : Parcelable {
    private var flagOne: Boolean = false
    private var flagTwo: Boolean = false
    private var flagThree: Boolean = false

    /**
     * The read order must match writeToParcel; any nonzero byte reads as true.
     */
    constructor(parcel: Parcel) : this() {
        flagOne = parcel.readByte() != 0.toByte()
        flagTwo = parcel.readByte() != 0.toByte()
        flagThree = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (flagOne) 1 else 0)
        parcel.writeByte(if (flagTwo) 1 else 0)
        parcel.writeByte(if (flagThree) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SessionFlags> {
        override fun createFromParcel(parcel: Parcel): SessionFlags {
            return SessionFlags(parcel)
        }

        override fun newArray(size: Int): Array<SessionFlags?> {
            return arrayOfNulls(size)
        }
    }
}
