/*
 * Carries a red packet's total sum and count between Android components by writing both to a
 * Parcel and reading them back.
 */
package com.eltevan.ldjliveapp.entity

import android.os.Parcel
import android.os.Parcelable

data class RedPacket(var sum: Float, var num: Int) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readFloat(),
        parcel.readInt()) {
    }

    /**
     * The write order must match the parcel constructor's reads, float sum then int num, so
     * RedPacket(5.0f, 3) round-trips intact.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(sum)
        parcel.writeInt(num)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RedPacket> {
        override fun createFromParcel(parcel: Parcel): RedPacket {
            return RedPacket(parcel)
        }

        override fun newArray(size: Int): Array<RedPacket?> {
            return arrayOfNulls(size)
        }
    }
}
