/*
 * Holds newsfeed entries in root, which stays null until assigned; entry fields are non-nullable
 * strings that start out empty.
 */
package com.eltevan.ldjliveapp.entity

class newsfeed : baseResponse() {

    open class newsfeedItem {
        var typename:String = ""
        var liveid:String = ""
        var livename:String = ""
        var livedesc:String = ""
        var livecover:String = ""
        var plandate:String = ""
        var livehost:String = ""
        var livetype:String = ""
        var livekind:String = ""
    }

    var root:ArrayList<newsfeedItem>?= null
}
