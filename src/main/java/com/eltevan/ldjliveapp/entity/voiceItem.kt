/*
 * Response model for a list of voice entries. Each entry holds the voice's ids, title, type and
 * type name, cover and media URL, host nickname and avatar, watch, like, comment and download
 * counts, like flag and timestamps, all as nullable strings that default to empty.
 */
package com.eltevan.ldjliveapp.entity

import java.io.Serializable
import java.util.ArrayList

class voiceItem: baseResponse() {
    open class voiceDetailItem: Serializable {
        var voiceid: String? = ""
        var voicetitle: String? = ""
        var voicetype: String? = ""
        var voicecover: String? = ""
        var voicetypename: String? = ""
        var voicehostid: String? = ""
        var nickname: String? = ""
        var headimgurl: String? = ""
        var voiceurl: String? = ""
        var voicewatchcount: String? = ""
        var voicelikecount: String? = ""
        var voicecommentcount: String? = ""
        var voicedowncount: String? = ""
        var islike: String? = ""
        var createtime: String? = ""
        var modifydate: String? = ""
        var voicetypeauth: String? = ""
        var videokind: String? = ""
        var time: String? = ""
        var voicehostpic: String? = ""
        var voicedesc: String? = ""
        var voicename: String? = ""
        var voiceduration: String? = ""
    }
    /**
     * Null until a list is assigned, unlike the entry fields, which start as empty strings.
     */
    var root: ArrayList<voiceDetailItem>? = null
}
