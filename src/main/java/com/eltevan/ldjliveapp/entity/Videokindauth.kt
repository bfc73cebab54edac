/*
 * Lists videokindauth entries under root; each value is non-null and starts empty.
 */
package com.eltevan.ldjliveapp.entity

import java.util.ArrayList

class Videokindauth :baseResponse(){

    var root: ArrayList<VideokindauthDetail>?=null

    open class VideokindauthDetail{
        var videokindauth:String = ""
    }
}
