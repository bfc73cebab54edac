package com.eltevan.ldjliveapp.entity

/**
 * Extends baseResponse, so it also carries errorcode, success, msg and total.
 */
open class addUserInfoItem : baseResponse() {
    var account:String?=null//账号
    var password:String?=null//密码
    var nickname:String?=null//用户昵称
    var mobilephone:String?=null//手机号
    var pid:String?=null//推荐人
    var headimgurl:String?=null //用户头像empty.png
    var  regtype:String?=null//注册方式
    var deviceid:String?=null//设备号
    var  appversion:String?=null//app打包版本
    var intro:String?=null
    var  opcode:String?=null //验证码

}
