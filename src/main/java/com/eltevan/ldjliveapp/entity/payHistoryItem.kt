/*
 * Wraps a root list, null until assigned, of recharge history records whose nullable string fields
 * start empty.
 */
package com.eltevan.ldjliveapp.entity

class payHistoryItem : baseResponse() {

    /**
     * Inside payHistoryItem this name means this nested class, not the empty top-level
     * rechargeHistoryItem.
     */
    open class rechargeHistoryItem {
        var rechargeid:String? = ""
        var userid:String? = ""
        var rechargetype:String? = ""
        var rechargetypename:String? = ""
        var rechargestatus:String? = ""
        var rechargestatusname:String? = ""
        var rechargeamt:String? = ""
        var learnvalue:String? = ""
        var createtime:String? = ""
        var livename:String? = ""
        var paytypename:String? = ""
    }

    var root:ArrayList<rechargeHistoryItem>?= null
}
