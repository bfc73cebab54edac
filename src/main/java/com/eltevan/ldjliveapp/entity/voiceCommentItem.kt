/*
 * Response model for a comment list: each entry holds ids, comment text, creation time, author
 * nickname, avatar and reply count, all as nullable strings that default to empty.
 */
package com.eltevan.ldjliveapp.entity

import java.io.Serializable
import java.util.ArrayList

class voiceCommentItem: baseResponse() {
    open class voiceCommentDetailItem: Serializable {
        var voicecommentid: String? = ""
        var userid: String? = ""
        var comment: String? = ""
        var commentreplyid: String? = ""
        var createtime: String? = ""
        var nickname: String? = ""
        var headimgurl: String? = ""
        var replynum: String? = ""
    }
    var root: ArrayList<voiceCommentDetailItem>? = null
}
