/*
 * Holds a list of live-session records under root, as a subclass of baseResponse; each record
 * field is a string that starts empty, so counts, prices and dates must be parsed by callers.
 */
package com.eltevan.ldjliveapp.entity

class liveListItem : baseResponse() {

    open class liveItem {
        var liveid:String?=""
        var livename:String?=""
        var livedesc:String?=""
        var livecover:String?=""
        var livehost:String? = ""
        var nickname:String? = ""
        var headimgurl:String? = ""
        var livestatus:String? = ""
        var livestatusname:String? = ""
        var livetype:String? = ""
        var livetypename:String? = ""
        var plandate:String? = ""
        var startdate:String? = ""
        var enddate:String? = ""
        var liveurl:String? = ""
        var highcount:String? = ""
        var livetypeauth:String? = ""
        var livekind:String? = ""
        var hasadmin:String? = ""
        /**
         * Kotlin code cannot assign null here, unlike the other fields.
         */
        var hasblacklist:String = ""
        var priced:String? = ""
        var pricee:String? = ""
    }

    var root:ArrayList<liveItem>?= null
}
