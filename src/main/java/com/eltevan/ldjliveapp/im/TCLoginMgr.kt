/*
 * Logs the app's account in and out of the Tencent IM service through the shared TIMManager
 * instance. Results go to a callback that by default only writes the error code and message to the
 * log.
 */
package com.eltevan.ldjliveapp.im

import android.util.Log
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager

/**
 * IM登录管理
 */
object TCLoginMgr {
    /**
     * Callers can pass their own callback to react to the outcome; otherwise success and failure
     * are only logged.
     */
    fun imLogin(account:String,sig:String,callBack:TIMCallBack=object:TIMCallBack{
        override fun onSuccess() {
            Log.e("IM","login success")
        }

        override fun onError(code: Int, msg: String?) {
            Log.e("IM","code:$code desc:$msg")
        }
    }){
        //账号登录
        TIMManager.getInstance().login(
            account,
            sig,
            callBack
        )
    }

    fun imLogout() {
        TIMManager.getInstance().logout(object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {
                Log.e("IM","code:$code desc:$desc")
            }

            override fun onSuccess() {
                Log.e("IM","login success")
            }
        })
    }
}
