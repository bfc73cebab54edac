/*
 * Response whose root is a nullable list of AuthData entries. Each entry's three nullable string
 * fields start out empty.
 */
package com.eltevan.ldjliveapp.entity

/*************************************************************************************************************
 * 直播间java实体类
 */

class AuthRes : baseResponse() {
    var root: ArrayList<AuthData>? = null

    open class AuthData {
        var userlist_im: String? = ""
        var userlist_giveredpacket: String? = ""
        var liveid: String? = ""
    }
}
