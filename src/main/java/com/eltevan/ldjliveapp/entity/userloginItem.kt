/*
 * Adds a nullable list of user records to baseResponse. Its nested userInfo has a subset of the
 * fields of userInfoItem.userInfo, but it is a separate type, so one cannot be assigned to the
 * other.
 */
package com.eltevan.ldjliveapp.entity

import java.util.ArrayList

open class userloginItem : baseResponse() {
    var root: ArrayList<userInfo>? = null

    open class userInfo {
        /**
         * All fields default to null, so an unset value reads as null rather than an empty string.
         */
        var birthday: String? = null
        var createtime: String? = null
        var email: String? = null
        var headimgurl: String? = null
        var learnbalance: String? = null
        var mobilephone: String? = null
        var nickname: String? = null
        var pid: String? = null
        var promoteqrcode: String? = null
        var promoteurl: String? = null
        var qq: String? = null
        var regtype: String? = null
        var sex: String? = null
        var useragent: String? = null
        var useragenttime: String? = null
        var userid: String? = null
        var userlevel: String? = null
        var userleveltime: String? = null
        var userstatus: String? = null
        var wx: String? = null
    }
}
