/*
 * Presenter behind the login screen: it handles login, registration, password reset, sending SMS
 * verification codes, comparing codes and fetching a user profile, and reports every outcome to a
 * LoginView. Each network method builds its parameters, passes them through Utils.encryptSha with
 * Constants.AESPASSWORD, and sends the result through RetrofitUtil together with a URL-encoded MD5
 * of Constants.SHA512PASSWORD plus that payload. A NoProgressSubscriber passes the reply to an
 * onNext that forwards it to the view. getIdentifyingCode stores regCode and mPhone, which
 * setCompare and resetPassword later read, so those two only succeed after a code has been
 * requested. Input that fails local validation is reported to the view without any request.
 */
package com.eltevan.ldjliveapp.Presenter

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.qualavia.httputils.utils.ToastUtil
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
import com.eltevan.ldjliveapp.view.LoginView
import java.net.URLEncoder
import java.security.SecureRandom
import java.util.HashMap

class LoginPresenter(view: LoginView) : BasePresenter {


    /**
     * Every method dereferences this with !!, so it must stay non-null for the presenter's whole
     * life; the init block fills it from the constructor argument.
     */
    var videView: LoginView? = null
    init {
        this.videView = view
    }
     /**
      * Both stay null until getIdentifyingCode accepts a phone number, and each new request
      * overwrites them.
      */
     var regCode: String? =null
    var mPhone: String? =null


    /**
     * Only logintype "1001" requires a password and shows the loading indicator; other types may
     * send an empty password. logintype is later parsed as an Int in onNext, so a non-numeric
     * value throws there.
     */
    fun UserLogin(account: String, password: String, logintype: String) {
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(liveApplication.instance(), "登录账号不能为空")
        } else if (TextUtils.equals("1001", logintype) && TextUtils.isEmpty(password)) {
            ToastUtil.showToast(liveApplication.instance(), "登录密码不能为空")
        } else {
            if (TextUtils.equals("1001", logintype)) {
                videView!!.ShowLodding("")
            }
            val map: MutableMap<String, Any> = HashMap()
            map["account"] = account
            map["password"] = password
            map["logintype"] = logintype
            map["deviceid"] = Utils.getDeviceId(liveApplication.instance())
            val msgData: String = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
            // Every request method builds this verification value the same way, always over the
            // exact msgData string that is sent.
            val msgverification = URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD + msgData), "UTF-8")
            val subscriber1: SubscriberOnNextListener<userInfoItem> = object : SubscriberOnNextListener<userInfoItem> {
                override fun onNext(t: userInfoItem?) {
                    if (t != null) {
                        if (TextUtils.equals("true", t!!.success)) {
                            // A successful reply must carry at least one entry in root, because
                            // only its first element is used and an empty or null list throws.
                            videView!!.setLogin(t!!.root!![0], t!!.msg!!, t!!.success!!,Integer.parseInt(logintype))
                        } else {
                            // On failure the view still receives a user object, a freshly
                            // constructed empty one, so setLogin never gets null.
                            videView!!.setLogin(userInfoItem.userInfo()!!, t!!.msg!!, t!!.success!!,Integer.parseInt(logintype))
                        }
                    }
                    // Runs even when the reply is null, so the indicator shown for "1001" is
                    // always hidden once onNext fires.
                    if (TextUtils.equals("1001", logintype)) {
                        videView!!.HideLodding()
                    }
                }
            }
            RetrofitUtil.builder("http://api.server.example").userLogin(msgData, msgverification, NoProgressSubscriber(subscriber1, liveApplication.instance()))
        }
    }

    //注册
    fun regUser(info: addUserInfoItem) {
        // A missing password is reported through the same setAddUser callback, using a locally
        // built failure item, so the view handles it like a server rejection.
        if (TextUtils.isEmpty(info.password)) {
            val userInfo: userInfoItem = userInfoItem()
            userInfo.msg = "请输入密码"
            userInfo.success = "false"
            videView!!.setAddUser(userInfo)
        } else {
            // Unlike the other requests, registration serializes the whole addUserInfoItem with
            // Gson rather than a parameter map.
            val msgdata = Gson().toJson(info)
            val authStr  = Utils.encryptSha(msgdata, Constants.AESPASSWORD)
            val msgverification = URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD + authStr), "UTF-8")
            val subscriber : SubscriberOnNextListener<userInfoItem> = object : SubscriberOnNextListener<userInfoItem> {
                override fun onNext(t: userInfoItem?) {
                    if(t!=null)
                        videView!!.setAddUser(t!!)
                }
            }
            RetrofitUtil.builder("http://api.server.example").addUserinfomation(authStr, msgverification, NoProgressSubscriber(subscriber, liveApplication.instance()))
        }
    }

    /**
     * Checks run in order and only the first failure is reported. account must equal mPhone, the
     * number a code was last sent to; if none was requested, mPhone is null and any non-empty
     * account fails with the code error.
     */
    fun resetPassword(account: String, password: String, password1: String) {
        var userInfo : baseResponse = baseResponse()
        if (TextUtils.isEmpty(account)) {
            userInfo.msg = "手机号不能为空"
            userInfo.success = "false"
            videView!!.setFindPw(userInfo)
        } else if (!TextUtils.equals(account, mPhone)) {
            userInfo.msg = "验证码输入错误"
            userInfo.success = "false"
            videView!!.setFindPw(userInfo)
        } else if (TextUtils.isEmpty(password)) {
            userInfo.msg = "请输入新密码"
            userInfo.success = "false"
            videView!!.setFindPw(userInfo)
        } else if (TextUtils.isEmpty(password1)) {
            userInfo.msg = "请输入确认密码"
            userInfo.success = "false"
            videView!!.setFindPw(userInfo)
        } else if (!TextUtils.equals(password, password1)) {
            userInfo.msg = "两次输入的密码不一致"
            userInfo.success = "false"
            videView!!.setFindPw(userInfo)
        } else {
            // The indicator shown here is hidden in onNext whether or not the reply is null.
            videView!!.ShowLodding("")
            val map: MutableMap<String, Any> = HashMap()
            map["account"] = account
            map["password"] = password
            val msgData: String = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
            val msgverification = URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD + msgData), "UTF-8")
            val subscriber = object : SubscriberOnNextListener<baseResponse> {
                override fun onNext(t: baseResponse?) {
                    if(t!=null)
                        videView!!.setFindPw(t!!)
                    videView!!.HideLodding()
                }
            }
            RetrofitUtil.builder("http://api.server.example").resetPassword(msgData, msgverification, NoProgressSubscriber(subscriber, liveApplication.instance()))
        }

    }

    fun getIdentifyingCode(phone: String) {
        if (TextUtils.isEmpty(phone)) {
            videView!!.setIdentifyingCode("请输入手机号", false)
        } else if (!Utils.isMobileNO(phone)) {
            videView!!.setIdentifyingCode("请输入正确的手机号", false)
        } else {
            // six-digit code in [100000, 999999]
            regCode = (SecureRandom().nextInt(900000) + 100000).toString()
            // mPhone and regCode are set before the SMS request goes out, so they remain set even
            // if sending fails.
            mPhone = phone

            val map: MutableMap<String, Any> = HashMap()
            map["telephone"] = phone
            map["verifyCode"] = regCode!!
            map["verifyCodeType"] = "1002"
            val msgData: String = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
            val msgverification = URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD + msgData), "UTF-8")

            val subscriber = object : SubscriberOnNextListener<baseResponse> {
                override fun onNext(t: baseResponse?) {
                    if(t!=null)
                        // On success the view gets the fixed text "成功"; otherwise it gets the
                        // server message, or an empty string when msg is null.
                        videView!!.setIdentifyingCode(if (TextUtils.equals(t.success, "true")) "成功" else t.msg ?: "", TextUtils.equals(t.success, "true"))
                }
            }
            RetrofitUtil.builder("http://api.server.example").addSmsVerifyCode(msgData, msgverification, NoProgressSubscriber(subscriber, liveApplication.instance()))
        }
    }

    /**
     * This check is purely local against the stored values; with no code requested, regCode is
     * null and any non-null code fails.
     */
    fun setCompare(phone: String, code: String) {
        if (TextUtils.equals(phone, mPhone) && TextUtils.equals(code, regCode)) {
            videView!!.setCompareCode("成功", true)
        } else {
            videView!!.setCompareCode("验证码输入错误", false)
        }

    }

    /**
     * info.userid must be non-null or the !! throws before any request. Only successful replies
     * reach the view; failures and null replies are dropped silently.
     */
    fun getUserInfo(info : userInfoItem.userInfo) {
        val map: MutableMap<String, Any> = HashMap()
        map["userid"] = info.userid!!
        map["nickname"] = ""
        map["mobilephone"] = ""
        val msgData: String = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        Log.d("msgdata",msgData)
        val msgverification = URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD + msgData), "UTF-8")
        val subscriber2: SubscriberOnNextListener<userInfoItem> = object : SubscriberOnNextListener<userInfoItem> {
            override fun onNext(t: userInfoItem?) {
                if(t != null && TextUtils.equals("true", t!!.success)){
                    videView!!.setUserInfo(t!!.root!![0]!!) }

            }
        }
        RetrofitUtil.builder("http://api.server.example").searchUsrinfo(msgData, msgverification, NoProgressSubscriber(subscriber2, liveApplication.instance()))
    }

    /**
     * Empty body; loading is shown through videView.ShowLodding instead.
     */
    override fun showLoading(msg: String) {

    }
}
