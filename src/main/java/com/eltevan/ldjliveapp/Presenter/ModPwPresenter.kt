/*
 * Checks old, new and confirmation passwords for a login-password or pay-password change, then
 * sends a signed request and reports the outcome to the ModPwAddView held in videView. Both
 * methods run the same checks in the same order and stop at the first failure. They report it
 * through setModPw with a locally built baseResponse whose success is "false", so the view handles
 * local and server results through one callback. Once the checks pass, the loading indicator is
 * shown and the fields are packed into msgdata and key the same way in both methods. The listener
 * hides the indicator before forwarding any non-null response.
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
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.ModPwAddView
import java.net.URLEncoder
import java.util.HashMap

class ModPwPresenter(view: ModPwAddView) : BasePresenter {
    override fun showLoading(msg: String) {

    }

    var mPhone: String? = null
    var regCode: String? = null
    var videView: ModPwAddView? = view

    /// 修改登录密码
    public fun ModLoginPw(userId: String, oldpassword:String, password: String, password1:String) {
        // One response object serves every validation branch; only the first failing check fills
        // msg, so an empty old password and an empty new password together report only the
        // old-password message.
        val base = baseResponse()
        if (TextUtils.isEmpty(oldpassword)) {
            base.msg = "请输入原密码"
            base.success = "false"
            videView!!.setModPw(base)
            return
        }

        if (TextUtils.isEmpty(password)) {
            base.msg = "请输入新密码"
            base.success = "false"
            videView!!.setModPw(base)
            return
        }

        if (TextUtils.isEmpty(password1)) {
            base.msg = "请输入确认密码"
            base.success = "false"
            videView!!.setModPw(base)
            return
        }

        // Reached only when both new fields are non-empty; a pair such as "123" and "1234" stops
        // here without any request.
        if(!TextUtils.equals(password,password1)) {
            base.msg = "两次输入的密码不一致"
            base.success = "false"
            videView!!.setModPw(base)
            return
        }

        // Shown only after validation passes, so a failed check never leaves a loading indicator
        // up; HideLodding in onNext is its counterpart.
        videView!!.ShowLodding("")
        val userinfoMap = HashMap<String, Any>()
        userinfoMap.put("userid", userId)
        userinfoMap.put("oldpassword", oldpassword)
        // password1 is used only for the local match check and is not sent.
        userinfoMap.put("password",password )

        val result = Utils.transMapToString(userinfoMap, liveApplication.instance().applicationContext)
        val msgdata = Utils.encryptSha(result, Constants.AESPASSWORD)
        val key = URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD + msgdata), "UTF-8")
        val getSmsCode = object : SubscriberOnNextListener<baseResponse> {
            override fun onNext(result: baseResponse?) {
                // Called before the null check, so the indicator is hidden even for a null
                // response, in which case setModPw is not called.
                videView!!.HideLodding()
                if (result != null) {
                    videView!!.setModPw(result)
                }
            }
        }

        RetrofitUtil.builder("http://api.example").modPassword(msgdata, key, NoProgressSubscriber(getSmsCode, liveApplication.instance()))
    }

    public fun ModPayPw(userId: String, oldpassword:String, password: String, password1:String) {
        val base = baseResponse()
        if (TextUtils.isEmpty(oldpassword)) {
            base.msg = "请输入原密码"
            base.success = "false"
            videView!!.setModPw(base)
            return
        }

        if (TextUtils.isEmpty(password)) {
            base.msg = "请输入新密码"
            base.success = "false"
            videView!!.setModPw(base)
            return
        }

        if (TextUtils.isEmpty(password1)) {
            base.msg = "请输入确认密码"
            base.success = "false"
            videView!!.setModPw(base)
            return
        }

        if(!TextUtils.equals(password,password1)) {
            base.msg = "两次输入的密码不一致"
            base.success = "false"
            videView!!.setModPw(base)
            return
        }

        // Runs after the match check, so "12345" against "1234" reports the mismatch message,
        // while matching "12345" and "12345" reaches this check and fails on length 5; only the
        // character count is tested.
        if (password.length != 6) {
            base.msg = "支付密码只能是6位数字"
            base.success = "false"
            videView!!.setModPw(base)
            return
        }

        videView!!.ShowLodding("")
        val userinfoMap = HashMap<String, Any>()
        userinfoMap.put("userid", userId)
        userinfoMap.put("oldpassword", oldpassword)
        userinfoMap.put("password",password )

        val result = Utils.transMapToString(userinfoMap, liveApplication.instance().applicationContext)
        val msgdata = Utils.encryptSha(result, Constants.AESPASSWORD)
        val key = URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD + msgdata), "UTF-8")
        val getSmsCode = object : SubscriberOnNextListener<baseResponse> {
            override fun onNext(result: baseResponse?) {
                videView!!.HideLodding()
                if (result != null) {
                    videView!!.setModPw(result)
                }
            }
        }

        // Same payload and signing as the login-password change; only the endpoint differs.
        RetrofitUtil.builder("http://api.example").modPayPassword(msgdata, key, NoProgressSubscriber(getSmsCode, liveApplication.instance()))
    }
}
