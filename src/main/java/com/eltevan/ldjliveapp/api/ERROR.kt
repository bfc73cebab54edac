package com.eltevan.ldjliveapp.api

/**
 * 定义 网络错误编码
 */
object ERROR {

    /**
     * 未知错误
     */
    val UNKNOWN = 1000
    /**
     * 解析错误
     */
    val PARSE_ERROR = 1001
    /**
     * 网络错误
     */
    val NETWORD_ERROR = 1002
    /**
     * 协议错误
     */
    val HTTP_ERROR = 1003

}
