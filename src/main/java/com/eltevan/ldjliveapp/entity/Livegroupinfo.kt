/*
 * Response with a nullable root list of group member details, each a flat set of string fields
 * that start empty rather than null.
 */
package com.eltevan.ldjliveapp.entity

class Livegroupinfo : baseResponse() {
    var root: ArrayList<LivegroupinfoDetail>? = null

    open class LivegroupinfoDetail {

        var userid: String? = ""
        var nickname: String? = ""
        var pid: String? = ""
        var userstatus: String? = ""
        var userlevel: String? = ""
        var userleveltime: String? = ""
        var useragent: String? = ""
        var useragenttime: String? = ""
        var sex: String? = ""
        var birthday: String? = ""
        var mobilephone: String? = ""
        var email: String? = ""
        var qq: String? = ""
        var wx: String? = ""
        var regtype: String? = ""
        var headimgurl: String? = ""
        var promoteurl: String? = ""
        var promoteqrcode: String? = ""
        var learnbalance: String? = ""
        var createtime: String? = ""
        var hasgiveredpacket: String? = ""
        var hasim: String? = ""
        var hasadmin: String? = ""
        /**
         * Unlike the fields above, hasblacklist and hasOut are non-null strings, so Kotlin rejects
         * any assignment of null to them.
         */
        var hasblacklist = ""
        var hasOut = ""

    }
}
