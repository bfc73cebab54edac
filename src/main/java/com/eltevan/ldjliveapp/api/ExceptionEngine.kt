/*
 * Maps any Throwable from a request to an ApiException that carries one of the ERROR codes and a
 * message to show. Types are checked in a fixed order: HTTP failure, then server-reported error,
 * then parse failure, then connection failure, else unknown.
 */
package com.eltevan.ldjliveapp.api

import android.net.ParseException
import com.google.gson.JsonParseException
import java.net.ConnectException
import org.json.JSONException
import retrofit2.adapter.rxjava2.HttpException

/**
 * 描述:	    异常处理
 */
object ExceptionEngine {

    //对应HTTP的状态码
    private val UNAUTHORIZED = 401
    private val FORBIDDEN = 403
    private val NOT_FOUND = 404
    private val REQUEST_TIMEOUT = 408
    private val INTERNAL_SERVER_ERROR = 500
    private val BAD_GATEWAY = 502
    private val SERVICE_UNAVAILABLE = 503
    private val GATEWAY_TIMEOUT = 504


    /**
     * Builds and returns a new ApiException for every input. A ServerException keeps its own code
     * and message rather than an ERROR constant.
     */
    fun handleException(e: Throwable): ApiException {
        val ex: ApiException
        if (e is HttpException) {             //HTTP错误
            ex = ApiException(e, ERROR.HTTP_ERROR)
            // Every status, listed or not, gets the same message, so a 404 and a 418 both read
            // 网络错误 with code 1003.
            when(e.code()){
                UNAUTHORIZED,
                FORBIDDEN,
                NOT_FOUND,
                REQUEST_TIMEOUT,
                GATEWAY_TIMEOUT,
                INTERNAL_SERVER_ERROR,
                BAD_GATEWAY,
                SERVICE_UNAVAILABLE-> //均视为网络错误
                    ex.message = "网络错误"
                else ->
                    //均视为网络错误
                    ex.message = "网络错误"
            }

            return ex
        } else if (e is ServerException) {    //服务器返回的错误
            ex = ApiException(e,e.code)
            ex.message = e.message
            return ex
        } else if (e is JsonParseException || e is JSONException || e is ParseException) {
            ex = ApiException(e, ERROR.PARSE_ERROR)
            ex.message = "解析错误"            //均视为解析错误
            return ex
        } else if (e is ConnectException) {
            ex = ApiException(e, ERROR.NETWORD_ERROR)
            ex.message = "连接失败"  //均视为网络错误
            return ex
        } else {
            ex = ApiException(e, ERROR.UNKNOWN)
            ex.message = "未知错误"          //未知错误
            return ex
        }
    }


}
