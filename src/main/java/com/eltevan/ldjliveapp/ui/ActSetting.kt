/*
 * A settings screen that, on create, asks MyBankPresenter whether the current user has a pay
 * password. The checkPw callback records the answer in bHas, and a tap on the pay-password row
 * reads it at that moment. True opens the modify screen with type 1, otherwise the pay-password
 * setup screen opens. The login-password row always opens the modify screen with type 0. Logout
 * goes through a confirmation dialog that overwrites the stored user info with an empty string and
 * opens the login screen.
 */
package com.eltevan.ldjliveapp.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.Presenter.MyBankPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.hasPayPwItem
import com.eltevan.ldjliveapp.entity.userBankItem
import com.eltevan.ldjliveapp.widget.DialogBasic
import com.eltevan.ldjliveapp.view.MyBankView
import kotlinx.android.synthetic.main.act_setting.*

/**
 * 我的模块，设置页
 */
class ActSetting : BaseActivity(), View.OnClickListener, MyBankView {
    /**
     * 模态对话框
     */
    internal var QtDlg: DialogBasic? = null

    /**
     * 对话类生成
     */
    internal var builder1: DialogBasic.Builder? = null
    var lPresenter: MyBankPresenter? = null
    // Starts false, so the pay-password row leads to setup until checkPw reports otherwise; only
    // checkPw changes it.
    var bHas: Boolean? = false
    override fun setBankList(info: userBankItem) {
        TODO("not implemented")
    }

    /**
     * 检查是否设置密码
     */
    override fun checkPw(info: hasPayPwItem) {
        // Any reply whose success is not "true" counts as not set. Otherwise only the first root
        // element is read: ischk "0" gives false, any other value gives true.
        if (TextUtils.equals("true", info.success)) {
            var itemInfo = info.root!!
            var pw = itemInfo[0]
            if (TextUtils.equals(pw.ischk, "0")) {
                bHas = false
                //未设置
            } else {
                bHas = true
                //设置了
            }
        } else {
            bHas = false
        }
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

    override fun checkPassword(inf: baseResponse) {
        TODO("not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_setting)
        // An exception from any step here is caught and the remaining steps in the block are
        // skipped. For example, a null mUserInfo or userid fails at !!, and initEvent then never
        // attaches the row listeners.
        try {
            //设置头部标题
            var titleName = getString(R.string.filed_my_setting)
            initTitle(titleName, this, false)
            lPresenter = MyBankPresenter(this)
            lPresenter!!.checkHasPw(liveApplication.mUserInfo!!.userid!!)
            initEvent()
        } catch (e: Exception) {
        }
        // Placed outside the try, so the version label is filled even when setup failed.
        tv_version.setText(Utils.packageCode(this))
    }

    fun initEvent() {
        ll_login_pw.setOnClickListener(this)
        ll_pay_pw.setOnClickListener(this)
        btn_logout.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ll_login_pw -> {
                var bundle = Bundle()
                bundle.putInt("type", 0)
                // Assigns the activity's own intent property, so getIntent returns this new intent
                // afterwards.
                intent = Intent(this, ActModifyPw::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            R.id.ll_pay_pw -> {
                // Read at click time: a tap before checkPw answers still sees the false default.
                if (bHas!!) {
                    var bundle = Bundle()
                    bundle.putInt("type", 1)
                    intent = Intent(this, ActModifyPw::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                } else {
                    startActivity(Intent(this, ActSettingPayPw::class.java))
                }
            }
            R.id.btn_logout -> {
                showQuetion()
            }
        }
    }

    override fun delUserBank(data: baseResponse) {
    }

    /**
     * 显示退出登录确认对话框
     */
    private fun showQuetion() {
        QtDlg = DialogBasic(this, 2)
        builder1 = DialogBasic.Builder(this, false)
        builder1!!.setTitle("提示")
                .setMessage("要退出登录")
                .setPositiveButton("确定", DialogInterface.OnClickListener { di, i ->
                    //清空用户信息
                    liveApplication.instance().saveObject(Constants.PREF_USER_INFOMATION, "")
                    // Login is started and this screen finished, so settings leaves the back
                    // stack; the confirm handler does not reset liveApplication.mUserInfo.
                    intent = Intent(this, ActLogin::class.java)
                    startActivity(intent)
                    finish()
                })
                .setNegativeButton("否", DialogInterface.OnClickListener { dialog, which ->
                })
                .show()
        var imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
        imm.showSoftInputFromInputMethod(btn_logout.windowToken,0)
    }
}
