/*
 * Response listing gifts. Both root and every liveGift field are nullable and start as null.
 */
package com.eltevan.ldjliveapp.entity

class GiftItem : baseResponse() {
    var root: ArrayList<liveGift>? = null

    open class liveGift {
        var livegiftname: String? = null
        var livegiftpic: String? = null
        var livegiftvalue: String? = null
        var livegiftid: String? = null

    }
}
