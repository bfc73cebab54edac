/*
 * Adds a nullable list of user profile records to baseResponse. Every field is a nullable String,
 * including balances, times and levels, so callers must parse numbers or dates themselves.
 */
package com.eltevan.ldjliveapp.entity

import java.util.ArrayList

open class userInfoItem : baseResponse() {
    var root: ArrayList<userInfo>? = null

    open class userInfo {
        /**
         * These fields default to null rather than an empty string, so reading an unset field
         * yields null.
         */
        var birthday: String? = null
        var createtime: String? = null
        var email: String? = null
        var giftbalance: String? = null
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
        /**
         * isactive is the only field in this class that starts as an empty string instead of null.
         */
        var isactive: String? = ""
        var userlevele: String? = null
        var userleveletime: String? = null
        var userleveld: String? = null
        var userleveldtime: String? = null
        var xiaomiid: String? = null
        var intro: String? = null
        var urlsig: String? = null
    }
}
