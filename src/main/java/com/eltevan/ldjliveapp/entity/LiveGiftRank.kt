/*
 * Response with a nullable root list of gift giver profiles, whose fields are all strings that
 * start empty.
 */
package com.eltevan.ldjliveapp.entity

class LiveGiftRank : baseResponse() {
    var root: ArrayList<GiftGiverProfile>? = null
    open class GiftGiverProfile {
        var liveid = ""
        var userid = ""
        var nickname = ""
        var headimgurl = ""
        var livegiftvalue = ""
        var livegiftname = ""
        var livegiftpic = ""
        var rank = ""
        var status = ""
    }
}
