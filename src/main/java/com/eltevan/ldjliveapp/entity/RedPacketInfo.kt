/*
 * Holds red packet records as a nullable list under root, in a reply that extends baseResponse.
 * Every Packet field is a non-null string that starts empty, and each new Packet also gets a user
 * info built from the logged-in user.
 */
package com.eltevan.ldjliveapp.entity

import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.im.TCSimpleUserInfo
import java.util.ArrayList

class RedPacketInfo : baseResponse() {

    var root: ArrayList<Packet>? = null

    /**
     * Packet is an inner class, so each instance needs an enclosing RedPacketInfo to be
     * constructed.
     */
    inner class Packet {
        var liveredpacketid: String = ""
        var liveid: String = ""
        var redpacketstatus: String = ""
        var value: String = ""
        var grabvalue: String = ""
        var packetnum: String = ""
        var grabnum: String = ""

        var senderName: String = ""
        var tcSimpleUserInfo: TCSimpleUserInfo

        /**
         * Runs on every construction and reads liveApplication.mUserInfo with !!, so creating a
         * Packet throws NullPointerException when no user info is set. The user id, nickname and
         * headimgurl are copied in, and the fourth argument is an empty string.
         */
        init {
            tcSimpleUserInfo = TCSimpleUserInfo(liveApplication.mUserInfo!!.userid,
                    liveApplication.mUserInfo!!.nickname, liveApplication.mUserInfo!!.headimgurl, "")
        }

    }
}
