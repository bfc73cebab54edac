/*
 * Carries a root list of live-session records with host, schedule, stream URL, price tiers and
 * level fields, all stored as strings.
 */
package com.eltevan.ldjliveapp.entity

import java.io.Serializable

class liveDetailItem: baseResponse() {
    var root: ArrayList<liveItem>?=null
    /**
     * Serializable, so a whole record can be written with Java serialization. Any field added here
     * must also be serializable, or serialization fails.
     */
    open class liveItem: Serializable {
        var liveid: String? = ""
        var livename: String? = ""
        var livedesc: String? = ""
        var livecover:String?=""
        var livehost :String?=""
        var nickname:String?=""
        var headimgurl:String?=""
        var livestatus:String?=""
        var livestatusname:String?=""
        var livetype:String?=""
        var livetypename:String?=""
        var plandate:String?=""
        var startdate:String?=""
        var enddate:String?=""
        var liveurl:String?=""
        var highcount:String?=""
        var groupid:String?=""
        var livetypeauth:String?=""
        var intro:String?=""
        var pricea:String? =""
        var priceb:String?=""
        var pricec:String?=""
        var livekind:String?=""
        var livekindname:String?=""
        var hasadmin:String?=""
        /**
         * From here on the fields are declared non-null, unlike the ones above, so Kotlin callers
         * can read them without null checks.
         */
        var hasblacklist:String=""
        var livelevelname:String=""
        var priced:String=""
        var pricee:String=""
        var price:String=""
        var livelevel:String=""
    }
}
