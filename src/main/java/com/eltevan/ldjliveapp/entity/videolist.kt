/*
 * Wraps a response holding a nullable list of stream entries, each with url, size, bitrate,
 * dimensions and md5 fields.
 */
package com.eltevan.ldjliveapp.entity

import java.util.ArrayList

class videolist : baseResponse() {
    var videolist: ArrayList<videolistItem>? = null
    open class videolistItem {
        /**
         * Unlike the other entity classes here, these fields are non-null Strings, so Kotlin
         * callers can read them without null checks.
         */
        var url: String = ""
        var definition: String = ""
        var duration: String = ""
        var floatDuration: String = ""
        var size: String = ""
        var totalSize: String = ""
        var bitrate: String = ""
        var height: String = ""
        var width: String = ""
        var container: String = ""
        var md5: String = ""
    }
}
