package com.eltevan.ldjliveapp.entity

/**
 * 接口请求, 返回结构基类
 */


open class baseResponse {
    /**
     * A String, so compare with "0", not the integer 0.
     */
    open var errorcode: String? = null //0成功,1失败
    open var success: String? = null
    open var msg: String? = null//提示
    open var total: Int? = null //总记录数
}
