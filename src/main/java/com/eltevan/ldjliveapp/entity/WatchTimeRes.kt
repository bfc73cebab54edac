/*
 * Holds watch-time records under root, where liveid, userid, watchtime and time are non-null
 * strings that start empty.
 */
package com.eltevan.ldjliveapp.entity

import java.util.ArrayList

class WatchTimeRes : baseResponse() {

    var root: ArrayList<WatchTime>? = null

    open class WatchTime {
        var liveid: String = ""
        var userid: String = ""
        var watchtime: String = ""
        var time: String = ""
    }
}
