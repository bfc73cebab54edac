/*
 * Wraps a nullable list of user notices under root in a baseResponse reply; every notice field is
 * a nullable string that starts empty.
 */
package com.eltevan.ldjliveapp.entity

import java.util.ArrayList

class Usernotice: baseResponse() {

    var root: ArrayList<Usernotice.noticeItem>?=null

    open class noticeItem {
        var usernoticeid:String?=""//消息ID
        var noticetitle:String?=""//消息标题
        var noticecontent:String?=""//消息内容
        var noticestartdate:String?=""//消息发送时间
        var usernoticereadstatus:String?=""//'已读'：有记录，已阅读，'未读'：无记录
    }

}
