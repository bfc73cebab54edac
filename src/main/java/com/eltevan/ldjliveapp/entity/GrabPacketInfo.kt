/*
 * Data class response for red packet grabs. Its generated equals, hashCode and copy cover only the
 * constructor property root, a nullable list of GrabInfo.
 */
package com.eltevan.ldjliveapp.entity

/**
 * 抢红包信息
 */

data class GrabPacketInfo(var root: kotlin.collections.ArrayList<GrabInfo>? = null) : baseResponse() {
    /**
     * Declared inner, so every GrabInfo keeps a reference to its enclosing GrabPacketInfo.
     */
    inner class GrabInfo {
        var grabredpacketid: String = ""
        var liveredpacketid: String = ""
        var liveid: String = ""
        var redpacketvalue: String = ""
        var packetnum: String = ""
        var grabvalue: String = ""
        var grabnum: String = ""
        var winner: String = ""
        var nickname: String = ""
        var headimgurl: String = ""
        var value: String = ""
        var windate: String = ""
        var userid: String = ""
        var nickname_user: String = ""
        var headimgurl_user: String = ""
    }
}
