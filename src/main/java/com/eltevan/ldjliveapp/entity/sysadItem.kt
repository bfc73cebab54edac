/*
 * Holds ad entries in root with nullable string fields that start empty.
 */
package com.eltevan.ldjliveapp.entity

class sysadItem : baseResponse() {

    open class sysadDetailItem {
        var title:String? = ""
        var url:String? = ""
        var picurl:String? = ""
        var starttime:String? = ""
        var endtime:String? = ""
        /**
         * As a string, "10" sorts before "9" unless parsed first.
         */
        var orderby:String? = ""
    }

    var root:ArrayList<sysadDetailItem>?= null
}
