/*
 * Screen for changing either the login password or the pay password, chosen by the integer "type"
 * extra. On submit it reads the old, new and repeated password fields and passes them, with the
 * current user's id, to the presenter. The presenter answers through setModPw and the loading
 * callbacks. On success the fields are cleared, and a login-password change also opens the login
 * screen.
 */
package com.eltevan.ldjliveapp.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import com.qualavia.httputils.ctrl.MyEditText
import com.qualavia.httputils.ctrl.WeiboDialogUtils
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Presenter.ModPwPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.view.ModPwAddView

class ActModifyPw : BaseActivity(), ModPwAddView, View.OnClickListener {
    var lPresenter: ModPwPresenter? = null
    private var mDialog: Dialog? = null
    /**
     * 0 selects the login password and any other value the pay password; without extras it stays
     * 0, and getInt also gives 0 when the key is absent.
     */
    var type: Int? = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_modify_pw)
        val extra = intent.extras
        if (extra != null) {
            type = extra.getInt("type")
            if (type == 0) {
                initTitle(resources.getString(R.string.filed_modify_login_pw), this, false)
            } else {
                initTitle(resources.getString(R.string.filed_modify_pay_pw), this, false)
            }
        } else {
            initTitle(resources.getString(R.string.filed_modify_login_pw), this, false)
        }

        // Created before initEvent, so a submit click always finds a presenter.
        lPresenter =  ModPwPresenter(this)
        initEvent()
    }

    fun initEvent() {
        val btn_submit = this.findViewById<Button>(R.id.btn_submit)
        btn_submit.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.btn_submit -> {
                if (type == 0) {
                    // The three field texts are passed unchecked, in the order old, new, repeat;
                    // the userid assertion throws if no user is stored.
                    lPresenter!!.ModLoginPw(liveApplication.mUserInfo!!.userid!!,this.findViewById<MyEditText>(R.id.met_old_password).text.toString(),
                        this.findViewById<MyEditText>(R.id.met_password).text.toString(),
                        this.findViewById<MyEditText>(R.id.met_repassword).text.toString())
                } else {
                    lPresenter!!.ModPayPw(liveApplication.mUserInfo!!.userid!!,this.findViewById<MyEditText>(R.id.met_old_password).text.toString(),
                        this.findViewById<MyEditText>(R.id.met_password).text.toString(),
                        this.findViewById<MyEditText>(R.id.met_repassword).text.toString())
                }
            }
        }
    }

    override fun setModPw(info: baseResponse) {
        // Success is the string "true", so any other value, including null, counts as failure.
        if (TextUtils.equals(info.success, "true")) {
            this.findViewById<MyEditText>(R.id.met_old_password).setText("")

            this.findViewById<MyEditText>(R.id.met_password).setText("")

            this.findViewById<MyEditText>(R.id.met_repassword).setText("")
            // 跳转
            if (type == 0) {
                // Opens the login screen but does not finish this one.
                startActivity(Intent(this@ActModifyPw, ActLogin::class.java))
            }
        }
        // Shown on both success and failure.
        ToastUtil.showToast(liveApplication.instance(),info.msg)
    }


    override fun ShowLodding(msg: String) {
        // The first call builds the dialog with a fixed loading text; later calls show the same
        // dialog again and return before the assignment.
        mDialog = if (mDialog == null) {
            WeiboDialogUtils.createLoadingDialog(this, "加载中...")
        } else {
            mDialog!!.show()
            return
        }
    }

    override fun HideLodding() {
        // The reference is kept after closing, so the next ShowLodding reuses this dialog.
        if (mDialog != null) WeiboDialogUtils.closeDialog(mDialog)
    }

    override fun showToast(msg: String) {
        TODO("not implemented")
    }

}
