/*
 * Holds a nullable list of user summary records with a subset of the full profile fields, each a
 * nullable String that starts as an empty string.
 */
package com.eltevan.ldjliveapp.entity

import java.util.ArrayList

class userinfoByPid : baseResponse() {
    var root: ArrayList<userinfoByPidItem>? = null

    /**
     * This is not a data class, so two instances compare by reference even when every field
     * matches.
     */
    open class userinfoByPidItem {
        var userid: String? = ""
        var nickname: String? = ""
        var pid: String? = ""
        var userstatus: String? = ""
        var userlevel: String? = ""
        var userleveld: String? = ""
        var userlevele: String? = ""
        var userleveltime: String? = ""
        var useragent: String? = ""
        var useragenttime: String? = ""
        var mobilephone: String? = ""
        var headimgurl: String? = ""
        var createtime: String? = ""
    }
}
