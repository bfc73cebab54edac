/*
 * Carries a root list of records, each holding one ischk string.
 */
package com.eltevan.ldjliveapp.entity

class hasPayPwItem :baseResponse(){
    var root: ArrayList<payPwItem>?=null
    open class payPwItem{
        var ischk:String?=null
    }
}
