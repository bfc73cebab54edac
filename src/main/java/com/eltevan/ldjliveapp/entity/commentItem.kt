/*
 * Holds a list of comment records in root, next to the fields inherited from baseResponse. Each
 * record can be passed between Android components as a Parcel: writeToParcel writes its nine
 * string fields, and the CREATOR companion rebuilds the record through the Parcel constructor.
 */
package com.eltevan.ldjliveapp.entity

import android.os.Parcel
import android.os.Parcelable

open class commentItem: baseResponse(){
    var root: ArrayList<commentListItem>?=null
    open class commentListItem():Parcelable{
        var videocommentid: String? = null
        var userid: String? = null
        var comment : String? = null
        var commentreplyid:String? = null
        var createtime: String? = null
        var nickname: String? = null
        var headimgurl: String? = null
        var replynum: String? = null
        var videoid: String? =null

        /**
         * Reads the fields in the exact order writeToParcel writes them. Adding or reordering a
         * field means changing both methods, or values land in the wrong properties.
         */
        constructor(parcel: Parcel) : this() {
            videocommentid = parcel.readString()
            userid = parcel.readString()
            comment = parcel.readString()
            commentreplyid = parcel.readString()
            createtime = parcel.readString()
            nickname = parcel.readString()
            headimgurl = parcel.readString()
            replynum = parcel.readString()
            videoid = parcel.readString()
        }
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(videocommentid)
            parcel.writeString(userid)
            parcel.writeString(comment)
            parcel.writeString(commentreplyid)
            parcel.writeString(createtime)
            parcel.writeString(nickname)
            parcel.writeString(headimgurl)
            parcel.writeString(replynum)
            parcel.writeString(videoid)

        }
        override fun describeContents(): Int {
            return 0
        }
        /**
         * Must be named CREATOR so Android can find it when unparceling. newArray returns an
         * all-null array of the requested size.
         */
        companion object CREATOR : Parcelable.Creator<commentListItem> {
            override fun createFromParcel(parcel: Parcel): commentListItem {
                return commentListItem(parcel)
            }
            override fun newArray(size: Int): Array<commentListItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
