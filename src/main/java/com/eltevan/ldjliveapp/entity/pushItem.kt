/*
 * A flat record of four nullable strings, not extending baseResponse.
 */
package com.eltevan.ldjliveapp.entity

class pushItem {
    var pushtype:String? = ""
    var liveid:String? = ""
    var livehost:String? = ""
    var livetype:String? = ""
}
