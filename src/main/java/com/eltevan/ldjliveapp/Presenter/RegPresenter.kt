/*
 * Drives a registration screen through its RegView. It requests an SMS verification code, checks
 * the code the user types, and submits the new account. getIdentifyingCode generates the code on
 * the device and stores it with the phone number before sending both to the server. setCompare
 * later checks input against that stored pair, so it must follow a code request. Each request is
 * serialized, encrypted with Utils.encryptSha, signed, and sent through RetrofitUtil, and its
 * reply is handed to the view in onNext.
 */
package com.eltevan.ldjliveapp.Presenter

import android.text.TextUtils
import com.google.gson.Gson
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.addUserInfoItem
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.RegView
import java.net.URLEncoder
import java.security.SecureRandom

class RegPresenter(view: RegView) : BasePresenter {

    /**
     * Phone number from the latest code request; it stays null until getIdentifyingCode passes
     * both phone checks.
     */
    var mPhone: String? = null
    var regCode: String? = null
    var videView: RegView? = null

    init {
        videView = view
    }

    /**
     * An empty password is answered locally with a failed userInfoItem, and no network call is
     * made.
     */
    fun regUser(info: addUserInfoItem) {
        if (TextUtils.isEmpty(info.password)) {
            val infoItem = userInfoItem()
            infoItem.msg = "请输入密码"
            infoItem.success = "false"
            videView!!.setAddUser(infoItem)
        } else {
            val gson = Gson()
            // Set before serialization so the app version becomes part of the encrypted JSON.
            info.appversion = Utils.packageCode(liveApplication.instance().applicationContext)
            var oPams = gson.toJson(info)
            oPams = Utils.encryptSha(oPams, Constants.AESPASSWORD)
            // request signature: MD5 over the secret prefix and the encrypted payload
            var sign = MD5.toMD5(Constants.SHA512PASSWORD + oPams)
            // Encoded as UTF-8 URL text before it is passed to addUserinfo together with the
            // payload.
            sign = URLEncoder.encode(sign,"UTF-8")
            val observer = object : SubscriberOnNextListener<userInfoItem> {
                override fun onNext(t: userInfoItem?) {
                    if (t != null) {
                        videView!!.setAddUser(t)
                    }
                }
            }
            RetrofitUtil.builder("http://api.example").addUserinfo(oPams,sign,
                    NoProgressSubscriber(observer, liveApplication.instance()))
        }
    }

    fun getIdentifyingCode(phone: String) {
        if (TextUtils.isEmpty(phone)) {
            videView!!.setIdentifyingCode("请输入手机号", false)
        } else if (!Utils.isMobileNO(phone)) {
            videView!!.setIdentifyingCode("请输入正确的手机号", false)
        } else {
            // six-digit code in the range 100000..999999
            regCode = (SecureRandom().nextInt(900000) + 100000).toString()
            mPhone = phone
            val param = HashMap<String, Any>()
            param["telephone"] = phone
            param["verifyCode"] = regCode.toString()
            param["verifyCodeType"] = "1001"
            var oPams = Utils.transMapToString(param,liveApplication.instance().applicationContext)
            oPams = Utils.encryptSha(oPams, Constants.AESPASSWORD)
            var sign = MD5.toMD5(Constants.SHA512PASSWORD + oPams)
            sign = URLEncoder.encode(sign,"UTF-8")
            val observer = object : SubscriberOnNextListener<baseResponse> {
                override fun onNext(t: baseResponse?) {
                    if (t != null) {
                        // The view gets true only when success prints as exactly "true".
                        videView!!.setIdentifyingCode(t.msg!!, t.success.toString() == "true")
                    }
                }
            }
            RetrofitUtil.builder("http://api.example").addSmsVerifyCode(oPams, sign,
                    NoProgressSubscriber(observer, liveApplication.instance()))
        }
    }

    /**
     * Both values must match the stored pair. After a code is sent for phone A, entering the right
     * code with phone B still fails. Before any request both stored values are null, so the check
     * fails.
     */
    fun setCompare(phone: String, code: String) {
        if (TextUtils.equals(phone, mPhone) && TextUtils.equals(code, regCode)) {
            videView!!.setCompareCode("成功",true)
        } else {
            videView!!.setCompareCode("验证码输入错误",false)
        }
    }

    override fun showLoading(msg: String) {

    }


}
