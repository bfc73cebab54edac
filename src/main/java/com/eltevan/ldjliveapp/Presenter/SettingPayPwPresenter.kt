/*
 * Checks a new six-digit payment password and submits it, and also runs a phone verification step.
 * getIdentifyingCode makes a code, stores it with the phone number and asks the server to send it
 * by SMS; setCompare later checks the user's entry against that stored pair. Every request follows
 * the same path: the parameters go into a map, which is turned into a string and encrypted by
 * Utils with Constants.AESPASSWORD. It is then signed with an MD5 of Constants.SHA512PASSWORD plus
 * the encrypted text, and the signature is URL-encoded. Both local validation failures and server
 * replies go back to the user through the SettingPayPwView callbacks.
 */
package com.eltevan.ldjliveapp.Presenter

import android.text.TextUtils
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.SettingPayPwView
import java.net.URLEncoder
import java.security.SecureRandom

class SettingPayPwPresenter (view : SettingPayPwView) : BasePresenter{

    /**
     * Must be non-null whenever a method or a server callback runs, because every use goes through
     * !!.
     */
    var videView : SettingPayPwView? = view
    /**
     * regCode and mPhone stay null until a getIdentifyingCode call passes validation, and each
     * later successful call overwrites both.
     */
    var regCode :String ?= null
    var mPhone :String ?= null

    /**
     * The when checks run in order and only the first failure is reported, so empty, short or
     * mismatched input never reaches the network; for example "12345" with "12345" fails on length
     * before the match check.
     */
    fun setPayPassword(userid : String,password :String,password1 : String) {
        when {TextUtils.isEmpty(password) -> {
            val item = userInfoItem().apply {
                this.msg = "请输入密码"
                success = "false"
            }
            videView!!.setPayPassword(item)
        }
            TextUtils.isEmpty(password1) -> {
                val item = userInfoItem().apply {
                    this.msg = "请输入确认密码"
                    success = "false"
                }
                videView!!.setPayPassword(item)
            }
            password.length != 6 -> {
                val item = userInfoItem().apply {
                    this.msg = "密码必须为6为数字"
                    success = "false"
                }
                videView!!.setPayPassword(item)
            }
            !TextUtils.equals(password,password1) -> {
                val item = userInfoItem().apply {
                    this.msg = "两次输入的密码不一致"
                    success = "false"
                }
                videView!!.setPayPassword(item)
            }
            else -> {
                // Only the user id and the first password are sent; password1 was needed only for
                // the local match check.
                val map = HashMap<String, Any>()
                map["userid"] = userid
                map["password"] = password
                val msgdata = Utils.transMapToString(map, liveApplication.instance().applicationContext)
                val encryptedData = Utils.encryptSha(msgdata, Constants.AESPASSWORD)
                val msgsign = MD5.toMD5(Constants.SHA512PASSWORD + encryptedData)
                val sign = URLEncoder.encode(msgsign, "UTF-8")

                // The server's reply goes to the view unchanged, whether it succeeded or not, and
                // a null reply is dropped.
                RetrofitUtil.builder("http://api.livestream.example")
                        .resetPayPassword(encryptedData,sign, NoProgressSubscriber<baseResponse>(SubscriberOnNextListener<baseResponse>{
                            it?.let {
                                videView!!.setPayPassword(it)
                            }
                        },liveApplication.instance()))
            }
        }


    }
    fun getIdentifyingCode(phone : String){
        // Empty or malformed numbers are rejected locally with false and no code is generated, so
        // regCode and mPhone keep their previous values.
        when {TextUtils.isEmpty(phone) -> {
            videView!!.setIdentifyingCode("请输入手机号",false)
        }
            !Utils.isMobileNO(phone) -> {
                videView!!.setIdentifyingCode("请输入正确的手机号",false)
            }
            else -> {
                // six-digit code, kept locally for setCompare
                val intCode = 100000 + SecureRandom().nextInt(900000)
                regCode = intCode.toString()
                mPhone = phone

                val map = HashMap<String, Any>()
                map["telephone"] = phone
                map["verifyCode"] = regCode.toString()
                map["verifyCodeType"] = "1003"
                val msgdata = Utils.transMapToString(map, liveApplication.instance().applicationContext)
                val encryptedData = Utils.encryptSha(msgdata, Constants.AESPASSWORD)
                val msgsign = MD5.toMD5(Constants.SHA512PASSWORD + encryptedData)
                val sign = URLEncoder.encode(msgsign, "UTF-8")

                RetrofitUtil.builder("http://api.livestream.example")
                        .addSmsVerifyCode(encryptedData,sign, NoProgressSubscriber<baseResponse>(SubscriberOnNextListener<baseResponse>{
                            it?.let {
                                // A null msg becomes an empty string, and the flag is true only
                                // when success is exactly the string "true".
                                videView!!.setIdentifyingCode(it.msg ?: "", TextUtils.equals(it.success, "true"))
                            }
                        },liveApplication.instance()))
            }
        }
    }
    /**
     * Succeeds only when both the phone and the code match what the latest getIdentifyingCode
     * stored; before any code exists the stored values are null, so a non-null phone never
     * matches.
     */
    fun setCompare(phone: String,code: String){
        if(TextUtils.equals(phone,mPhone) && TextUtils.equals(code,regCode)){
            videView!!.setCompareCode("成功",true)
        }else{
            videView!!.setCompareCode("验证码输入错误",false)
        }
    }

    override fun showLoading(msg: String) {

    }
}
