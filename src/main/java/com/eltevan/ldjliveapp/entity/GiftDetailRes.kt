/*
 * Response whose root, declared val, is a nullable list of GiftDetail. Each entry records a gift
 * given in a live room: giver, gift id, name, picture, count and time.
 */
package com.eltevan.ldjliveapp.entity

/**
 * 礼物明细的java
 */

class GiftDetailRes : baseResponse() {
    val root: ArrayList<GiftDetail>? = null

    open class GiftDetail {
        var liveid: String = ""
        var userid: String = ""
        var nickname: String = ""
        var headimgurl: String = ""
        var livegiftvalue: String = ""  //礼物数量
        var givegiftdate: String = "" //礼物时间
        var livegiftid: String = ""
        var livegiftname: String = ""  //礼物名称
        var livegiftpic: String = ""  //礼物图片
    }
}
