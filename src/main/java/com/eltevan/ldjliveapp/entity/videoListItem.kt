/*
 * Wraps a response whose root is a nullable list of video type entries, each with its own id,
 * name, description, picture and parent fields.
 */
package com.eltevan.ldjliveapp.entity

import java.util.ArrayList

open class videoListItem : baseResponse() {
    var root : ArrayList<videoDetaiItem>? = null
    open class videoDetaiItem {
        var pidvideotypename: String? = ""
        var pid: Int? = null          // 父级id
        var videotypedesc: String? = ""   // 描述
        var videotypeid: String? = ""
        var videotypename: String? = ""
        var videotypepic: String? = ""
    }
}
