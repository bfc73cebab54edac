package com.eltevan.ldjliveapp.entity

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

open class userBankItem : baseResponse() {
    var root: ArrayList<bankItem>? = null

    open class bankItem():Parcelable {
        var userbankid: String? = ""
        var userid: String? = ""
        var bankname: String? = ""
        var bankaccount: String? = ""
        var banktitle: String? = ""
        var isdefault: String? = ""
        var branchname: String? = ""

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Changing one order
         * without the other shifts values into the wrong fields.
         */
        constructor(parcel: Parcel) : this() {
            userbankid = parcel.readString()
            userid = parcel.readString()
            bankname = parcel.readString()
            bankaccount = parcel.readString()
            banktitle = parcel.readString()
            isdefault = parcel.readString()
            branchname = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(userbankid)
            parcel.writeString(userid)
            parcel.writeString(bankname)
            parcel.writeString(bankaccount)
            parcel.writeString(banktitle)
            parcel.writeString(isdefault)
            parcel.writeString(branchname)
        }

        /**
         * Zero means the parcel holds no special objects such as file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android looks for the Parcelable factory under the name CREATOR. This one hands each
         * Parcel to the secondary constructor.
         */
        companion object CREATOR : Parcelable.Creator<bankItem> {
            override fun createFromParcel(parcel: Parcel): bankItem {
                return bankItem(parcel)
            }

            /**
             * Returns an array of the requested size filled with nulls, for the framework to fill
             * in.
             */
            override fun newArray(size: Int): Array<bankItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
