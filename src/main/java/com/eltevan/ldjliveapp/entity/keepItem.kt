/*
 * Carries a root list of favorite records, each linking a favorite entry to a video's name,
 * description, cover and status.
 */
package com.eltevan.ldjliveapp.entity

open class keepItem : baseResponse(){
    var root: ArrayList<keepDetailItem>?=null
    open class keepDetailItem{
        /**
         * Every field starts as an empty string but still accepts null.
         */
        var favoriterefid: String? = ""
        var favoritetype: String? = ""
        var favoritetypename : String? = ""
        var modifydate: String? = ""
        var videoid: String? = ""
        var videoname: String? = ""
        var videodesc : String? = ""
        var videocover: String? = ""
        var videostatus: String? = ""

    }
}
