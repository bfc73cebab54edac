/*
 * Holds a nullable list of transaction records, each field a nullable String that starts as an
 * empty string.
 */
package com.eltevan.ldjliveapp.entity

import java.util.ArrayList

class transaction : baseResponse() {
    var root: ArrayList<transactionDetailItem>? = null

    open class transactionDetailItem {
        var userid: String? = ""
        var transtype: String? = ""
        var transtypename: String? = ""
        var transamt: String? = ""
        var transdate: String? = ""
    }
}
