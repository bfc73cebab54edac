/*
 * Holds poster template entries in root; the outer class is open, so it alone among these wrappers
 * can be subclassed.
 */
package com.eltevan.ldjliveapp.entity

open class posttemplateItem : baseResponse() {

    open class posttemplateItemDetail {
        var posttemplateid:String? = ""
        var posttemplatename:String? = ""
        var nickname_param:String? = ""
        var headimg_param:String? = ""
        var qrcode_param:String? = ""
        var desc:String? = ""
        var picurl:String? = ""
        /**
         * Sizes are strings, so convert them before arithmetic.
         */
        var pic_height:String? = ""
        var pic_width:String? = ""
        var posturl:String? = ""
    }

    var root:ArrayList<posttemplateItemDetail>?= null
}
