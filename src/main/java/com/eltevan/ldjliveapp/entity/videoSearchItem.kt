/*
 * Wraps a response whose root is a nullable list of videoItem entries, each describing one video.
 * Every field is a nullable String defaulting to empty, including counts, durations and status
 * values.
 */
package com.eltevan.ldjliveapp.entity

import java.util.ArrayList

open class videoSearchItem : baseResponse() {
    var root: ArrayList<videoItem>? = null
    /**
     * videoItem is also the element type of videoDetailList.agentVideoList, so renaming or
     * removing a field here changes that list's entries too.
     */
    open class videoItem {
        var videoid: String? = ""
        var time: String? = ""
        var videoname: String? = ""
        var videodesc: String? = ""
        var videotypeid: String? = ""
        var videotypename: String? = ""
        var videocover: String? = ""
        var videokind: String? = ""
        var viewnum: String? = ""
        var videourl: String? = ""
        var videocontent: String? = ""
        var favoritestatus: String? = ""
        var shareurl: String? = ""
        var videokindauth: String? = ""
        var commentnum: String? = ""
        var videoduration: String? = ""
        var createtime: String? = ""
        var modifydate: String? = ""
    }
}
