/*
 * Holds a nullable list of cash records, with status, amounts and bank account details. Each field
 * is a nullable String that starts as an empty string.
 */
package com.eltevan.ldjliveapp.entity

import java.util.ArrayList

class userCashItem : baseResponse() {
    var root: ArrayList<cashItem>? = null

    open class cashItem {
        var cashid: String ? = ""
            var userid: String ? = ""
            var applydate: String ? = ""
            /**
             * cashstatus and cashstatusname are separate plain Strings, and nothing here keeps
             * them consistent.
             */
            var cashstatus: String ? = ""
            var cashstatusname: String ? = ""
            var learnamt: String ? = ""
            var applyamt: String ? = ""
            var cashamt: String ? = ""
            var bankname: String ? = ""
            var bankaccount: String ? = ""
            var banktitle: String ? = ""
            var cashmemo: String ? = ""
            var branchname: String ? = ""
    }
}
