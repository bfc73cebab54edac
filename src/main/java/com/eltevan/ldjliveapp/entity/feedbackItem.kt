/*
 * Carries a root list of feedback records, each holding nullable string fields that start empty
 * instead of null.
 */
package com.eltevan.ldjliveapp.entity

class feedbackItem:baseResponse() {
    var root: ArrayList<feedbackDetailItem>?=null
    open class feedbackDetailItem{
        var userfeedbackid:String?=""
        var userid:String?=""
        var feedbackcontent:String?=""
        var replycontent:String?=""
        var replydate:String?=""
        var createtime:String?=""

    }
}
