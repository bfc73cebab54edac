/*
 * Wraps a response whose root lists short video references holding only an id, a name and a cover.
 */
package com.eltevan.ldjliveapp.entity

import java.util.ArrayList

class videotyperefItem : baseResponse() {
    var root: ArrayList<typerefItem>? = null

    open class typerefItem {
        var videoid: String? = ""
        var videoname: String? = ""
        var videocover: String? = ""
    }
}
