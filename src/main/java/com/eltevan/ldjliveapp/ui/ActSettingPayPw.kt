/*
 * Lets the user set a payment password in two stages. First it requests a verification code for
 * the phone number, which is prefilled from the logged-in user. Then it checks the typed code and
 * submits the new password. Clicks go to SettingPayPwPresenter, which answers through the
 * SettingPayPwView callbacks. setCompareCode leads to setPayPassword only when the check passes,
 * and a successful setPayPassword closes the screen. lPresenter is created in onCreate before the
 * click listeners are attached, so clicks can always reach it.
 */
package com.eltevan.ldjliveapp.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.qualavia.httputils.ctrl.CountDownTimerUtils
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Presenter.SettingPayPwPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.view.SettingPayPwView
import kotlinx.android.synthetic.main.act_setting_pay_pw.*

class ActSettingPayPw : BaseActivity(), View.OnClickListener, SettingPayPwView {
    override fun ShowLodding(msg: String) {
        TODO("not implemented")
    }

    override fun HideLodding() {
        TODO("not implemented")
    }

    override fun showToast(msg: String) {
        TODO("not implemented")
    }

    /**
     * 获取验证码结果
     * @param  code         返回信息
     * @param  result       是否发送成功
     */
    override fun setIdentifyingCode(code: String, result: Boolean) {
        if (result) {
            // After a successful send, tv_code gets a countdown of 60000 ms in total, ticking
            // every 1000 ms.
            var timerUtil: CountDownTimerUtils = CountDownTimerUtils(tv_code, 60000, 1000);
            timerUtil.start();
        }
        // The returned message is shown whether or not the send succeeded.
        ToastUtil.showToast(liveApplication.instance(), code)
    }

    /**
     * 验证
     * @param  msg          返回信息
     * @param  result       验证是否通过
     */
    override fun setCompareCode(msg: String, result: Boolean) {
        if (!result) {
            ToastUtil.showToast(liveApplication.instance(), msg)
        } else {
            // The password and its repeat are sent with the stored user id only after verification
            // passes; mUserInfo and userid are asserted non-null here.
            lPresenter!!.setPayPassword(liveApplication.mUserInfo!!.userid!!, met_password.text.toString(), met_repassword.text.toString())
        }
    }

    /**
     * 设置支付密码
     * @param  rusult          返回信息
     */
    override fun setPayPassword(rusult: baseResponse) {
        // success is compared as the string "true". Only then does the activity close, but msg is
        // shown in both cases.
        if (TextUtils.equals(rusult.success, "true")) {
            finish()
        }
        ToastUtil.showToast(liveApplication.instance(), rusult.msg)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_code -> {
                lPresenter!!.getIdentifyingCode(met_phone.text.toString())
            }
            R.id.btn_next -> {
                // btn_next only verifies the phone and code; the password is submitted later, from
                // setCompareCode.
                lPresenter!!.setCompare(met_phone.text.toString(), met_code.text.toString())
            }
        }
    }

    var lPresenter: SettingPayPwPresenter? = null
    /**
     * 界面入口
     * @param  savedInstanceState          界面信息
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_setting_pay_pw)
        val title = getString(R.string.title_setting_pay_pw)
        initTitle(title, this, false)
        lPresenter = SettingPayPwPresenter(this)
        met_phone.text = liveApplication.mUserInfo!!.mobilephone
        tv_code.setOnClickListener(this)
        btn_next.setOnClickListener(this)
    }

}
