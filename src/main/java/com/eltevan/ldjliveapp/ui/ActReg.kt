/*
 * A two-step phone registration screen. Tapping the code link asks RegPresenter for an SMS code,
 * and "next" asks it to check phone and code. The presenter reports back through the RegView
 * callbacks setIdentifyingCode and setCompareCode. Once the code matches, the code panel is hidden
 * and the registration panel is shown. Tapping register builds an addUserInfoItem and passes it to
 * the presenter, and setAddUser stores the returned user and opens the main screen.
 * READ_PHONE_STATE is requested both on create and before registering, because registration reads
 * the device id.
 */
package com.eltevan.ldjliveapp.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox

import com.qualavia.httputils.ctrl.CountDownTimerUtils
import com.qualavia.httputils.utils.PermissionsChecker
import com.qualavia.httputils.utils.ToastUtil
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.Presenter.RegPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.addUserInfoItem
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.view.RegView
import kotlinx.android.synthetic.main.act_reg.*

/**
 * 注册页
 */
class ActReg : BaseActivity(), RegView, View.OnClickListener {
    // Created in onCreate; every click handler dereferences it with !!, so it must be set before
    // the listeners from initEvent can fire.
    var lPresenter: RegPresenter? = null

    // Called after setCompare: on false only the message is toasted, on true the two panels swap.
    override fun setCompareCode(msg: String, result: Boolean) {
        if (!result) {
            ToastUtil.showToast(liveApplication.instance(), msg)
        } else {
            // Copies the verified number into the registration panel. The account sent at
            // registration is still read from met_phone, not from this field.
            met_reg_phone.setText(met_phone.text)
            //相等隐藏验证码
            ll_code_view.visibility = View.GONE
            ll_reg_view.visibility = View.VISIBLE
        }
    }

    /**
     * 点击获取验证码
     */
    override fun setIdentifyingCode(code: String, result: Boolean) {
        // The countdown on tv_code starts only on success: 60000 ms total in 1000 ms ticks, 60
        // ticks. The message is toasted either way.
        if (result) {
            //开始计时
            var countDownTimerUtils = CountDownTimerUtils(tv_code, 60000, 1000)
            countDownTimerUtils.start()
        }
        ToastUtil.showToast(liveApplication.instance(), code)
    }

    override fun ShowLodding(msg: String) {
        TODO("not implemented")
    }

    override fun HideLodding() {
        TODO("not implemented")
    }

    override fun showToast(msg: String) {
        TODO("not implemented")
    }

    override fun AddUser(info: addUserInfoItem) {
        TODO("not implemented")
    }

    // The string success is compared to "true". On success, the first element of root is both
    // persisted under PREF_USER_INFOMATION and kept in liveApplication.mUserInfo, where ActSetting
    // later reads userid. This screen is not finished, and msg is toasted in both cases.
    override fun setAddUser(rusult: userInfoItem) {
        if (TextUtils.equals(rusult.success, "true")) {
            liveApplication.instance().saveObject(Constants.PREF_USER_INFOMATION, rusult.root!![0])
            liveApplication.mUserInfo = rusult.root!![0]
            startActivity(Intent(this, ActMain::class.java))
        }
        ToastUtil.showToast(liveApplication.instance(), rusult.msg)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_code -> {
                lPresenter!!.getIdentifyingCode(met_phone.text.toString())
            }
            // Without the agreement box ticked, the code is never sent for comparison.
            R.id.btn_next -> {
                //提交之前判断
                val ck = findViewById<CheckBox>(R.id.cb_apply)
                if (!ck.isChecked) {
                    ToastUtil.showToast(this, "请同意注册协议")
                    return
                }
                lPresenter!!.setCompare(met_phone.text.toString(), met_code.text.toString())
            }
            // Registration needs READ_PHONE_STATE because deviceid comes from Utils.getDeviceId.
            // If the permission is missing, only the request is made, and the user must tap again
            // after granting.
            R.id.btn_reg -> {
                //判断权限
                if (PermissionsChecker(this).lacksPermissions(Manifest.permission.READ_PHONE_STATE)) {
                    ActivityCompat.requestPermissions(
                            this, // 请求权限
                            arrayOf(Manifest.permission.READ_PHONE_STATE),
                            1001)
                } else {
                    // Apart from account, password and deviceid, every field is a fixed value:
                    // nickname empty and pid "0".
                    val info = addUserInfoItem()
                    info.account = met_phone.text.toString()
                    info.password = met_password.text.toString()
                    info.regtype = "1001"
                    info.opcode = "999901"
                    info.nickname = ""
                    info.pid = "0"
                    info.deviceid = Utils.getDeviceId(this)
                    lPresenter!!.regUser(info)
                }
            }
            // Opens the agreement screen with type 3 in its extras.
            R.id.tv_agreement -> {
                var bundle = Bundle()
                bundle.putInt("type", 3)
                val args = Intent(this, ActAgreement::class.java)
                args.putExtras(bundle)
                startActivity(args)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_reg)
        lPresenter = RegPresenter(this)
        var tit = getString(R.string.title_reg)
        initTitle(tit, this, false)
        initEvent()
        //判断权限
        if (PermissionsChecker(this).lacksPermissions(Manifest.permission.READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(
                    this, // 请求权限
                    arrayOf(Manifest.permission.READ_PHONE_STATE),
                    1001)
        }
    }

    fun initEvent() {
        tv_code.setOnClickListener(this)
        btn_next.setOnClickListener(this)
        btn_reg.setOnClickListener(this)
        tv_agreement.setOnClickListener(this)
    }

    // The back key steps from the registration panel back to the code panel and only closes the
    // screen from the code panel. It returns false in both cases without calling super.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ll_reg_view.visibility == View.VISIBLE) {
                //返回验证码页
                ll_code_view.visibility = View.VISIBLE
                ll_reg_view.visibility = View.GONE
            } else {
                finish()
            }
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 权限返回
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults (request cancelled) leaves hasPermission true, so no new request
        // is made.
        if (requestCode == 1001) {
            var hasPermission = true
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false
                    break
                }
            }
            // Asks again when a result was denied, the permission is still missing and the system
            // would still show the request dialog.
            if (!hasPermission && PermissionsChecker(this).lacksPermissions(Manifest.permission.READ_PHONE_STATE)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(
                        this, // 请求权限
                        arrayOf(Manifest.permission.READ_PHONE_STATE),
                        1001)
            }
            // The return makes any other request code fall through with only the super call.
            return
        }
    }

}
