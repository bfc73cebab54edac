/*
 * Response whose nullable root list pairs live ids with member count strings.
 */
package com.eltevan.ldjliveapp.entity

class Livegroupmembernum : baseResponse() {
    var root: ArrayList<LivegroupmembernumItem>? = null

    open class LivegroupmembernumItem {

        var liveid: String? = ""
        var membernum: String? = ""

    }
}
