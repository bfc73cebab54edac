/*
 * Response listing blocked users. root is a nullable list of BlackListItemDetail. Each detail
 * holds non-null strings, all empty by default: the user, the block status and type with their
 * names, and the start and end dates.
 */
package com.eltevan.ldjliveapp.entity

class BlackListItem//拉黑java文件
    : baseResponse() {
    var root: ArrayList<BlackListItemDetail>? = null

    open class BlackListItemDetail {
        var liveid: String = ""
        var headimgurl: String = ""
        var liveauthid: String = "" //明细id
        var userid: String = "" //拉黑人id
        var nickname: String = ""      //拉黑人昵称
        var liveauthstatus: String = "" //拉黑状态
        var liveauthstatusname: String = ""      //拉黑状态名称
        var liveauthtype: String = ""//拉黑发言类型
        var liveauthtypename: String = ""//拉黑发言权限名称
        var startdate: String = "" //拉黑开始时间
        var enddate: String = "" //拉黑结束时间
    }
}
