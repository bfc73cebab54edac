/*
 * Holds recharge records in root, null until assigned; amounts and statuses are non-nullable
 * strings defaulting to empty.
 */
package com.eltevan.ldjliveapp.entity

class rechargeItem : baseResponse() {

    open class rechargeDetailItem {
        var rechargeid:String = ""
        var userid:String = ""
        var rechargetype:String = ""
        var rechargestatus:String = ""
        var rechargeamt:String = ""
        var learnvalue:String = ""
    }

    var root:ArrayList<rechargeDetailItem>?= null
}
