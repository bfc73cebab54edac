/*
 * Runs the withdrawal screen: it loads the withdrawal settings and whether a payment password
 * exists, lets the user pick a bank card on another screen, checks the typed amount, then asks for
 * the payment password in a PayDialog before sending the withdrawal. CashPresenter answers through
 * the view callbacks here: setSyscode, checkPw, checkPassword, setAddCash and setUserInfo.
 * setSyscode stores parameter1 and parameter2, which setUserInfo reuses. checkPw sets bHas, which
 * the pay button reads. onActivityResult fills bItem, which the pay button and checkPassword need.
 */
package com.eltevan.ldjliveapp.ui

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.hgj.paydialog.view.PayDialog
import com.qualavia.httputils.ctrl.MyEditText
import com.qualavia.httputils.ctrl.WeiboDialogUtils
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.Presenter.CashPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.hasPayPwItem
import com.eltevan.ldjliveapp.entity.syscodeItem
import com.eltevan.ldjliveapp.entity.userBankItem
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.utils.Utils
import com.eltevan.ldjliveapp.view.CashView

class ActWithdraw : BaseActivity(), CashView, View.OnClickListener, PayDialog.PayInterface {
    /**
     * Created in onCreate; every callback dereferences it with !!, so none may run before
     * onCreate.
     */
    var lPresenter: CashPresenter? = null
    private var mDialog: Dialog? = null
    /**
     * Stays null until the card screen returns a result, and the pay button refuses to go on while
     * it is null.
     */
    private var bItem: userBankItem.bankItem? = null
    /**
     * Filled by setSyscode and used as a divisor in setUserInfo, which therefore relies on
     * setSyscode having run first.
     */
    var parameter1: String = ""
    var parameter2: String = ""
    /**
     * Stays false until checkPw answers, so an early tap on pay opens the password setup screen
     * instead of the dialog.
     */
    var bHas: Boolean? = false
    var payDialog: PayDialog? = null
    /**
     * A success submits the withdrawal using the amount field as it reads now and the chosen
     * card's fields, with an empty sixth argument. A failure leaves the dialog open and shows the
     * server message.
     */
    override fun checkPassword(inf: baseResponse) {
        if (TextUtils.equals(inf.success, "true")) {
            lPresenter!!.AddUsercash(liveApplication.mUserInfo!!.userid!!, findViewById<MyEditText>(R.id.met_menoy).text.toString(), bItem!!.bankname!!, bItem!!.bankaccount!!, bItem!!.banktitle!!, "", bItem!!.branchname!!)
            payDialog!!.cancel()
        } else {
            payDialog!!.setError("")
            ToastUtil.showToast(liveApplication.instance(), inf.msg)
        }
    }

    /**
     * PayDialog passes the typed password here, and the presenter's verdict comes back through
     * checkPassword.
     */
    override fun Payfinish(password: String?) {
        lPresenter!!.checkPassword(liveApplication.mUserInfo!!.userid!!, password!!)
    }

    override fun onSucc() {
        payDialog!!.cancel()
    }

    override fun onForget() {
        payDialog!!.cancel()
    }

    /**
     * Reads only the first root entry: ischk "0" means no password, and any other value means one
     * is set. A failed response counts as no password.
     */
    override fun checkPw(info: hasPayPwItem) {
        if (TextUtils.equals("true", info.success)) {
            if (TextUtils.equals(info.root!![0].ischk, "0")) {
                bHas = false
            } else {
                bHas = true
            }
        } else {
            bHas = false
        }
    }

    /**
     * The first call builds the loading dialog, and later calls show that same dialog again.
     */
    override fun ShowLodding(msg: String) {
        if (mDialog == null) {
            mDialog = WeiboDialogUtils.createLoadingDialog(this, "加载中...")
        } else {
            mDialog!!.show()
        }
    }

    override fun HideLodding() {
        if (mDialog != null) WeiboDialogUtils.closeDialog(mDialog)
    }

    override fun setUserInfo(info: userInfoItem.userInfo) {
        liveApplication.mUserInfo = info
        liveApplication.instance().saveObject(Constants.PREF_USER_INFOMATION, info)
        // Rebuilds the same two texts as setSyscode from the stored parameters, so the balance
        // refreshes after a withdrawal.
        this.runOnUiThread {
            var str = getString(R.string.format_tixian_desc).format(parameter1, parameter2)
            findViewById<TextView>(R.id.tv_tixian_desc).text = str
            var newMoney = liveApplication.mUserInfo!!.learnbalance.toString()
            // Cuts off rather than rounds: a balance printing as 250.75 shows as 250.
            if (newMoney.contains(".")) newMoney = newMoney.substring(0, newMoney.indexOf("."))
            // The second value is balance divided by parameter1; for example, a balance of 250
            // with parameter1 "10" gives 25.0.
            var str1 = getString(R.string.format_can_tixian_desc).format(newMoney, liveApplication.mUserInfo!!.learnbalance!!.toFloat() / parameter1.toFloat())
            findViewById<TextView>(R.id.tv_desc).text = str1
        }
    }

    /**
     * Runs for any response, success or not: it refetches user info, which lands in setUserInfo,
     * and clears the amount field.
     */
    override fun setAddCash(result: baseResponse) {
        lPresenter!!.getUserInfo(liveApplication.mUserInfo!!)
        findViewById<MyEditText>(R.id.met_menoy).setText("")
        ToastUtil.showToast(liveApplication.instance(), result.msg)
    }

    override fun showToast(msg: String) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_withdraw)
        initTitle(getString(R.string.filed_menoy_tixian), this, false)
        lPresenter = CashPresenter(this)
        initEvent()
        lPresenter!!.SearchSyscode()
        lPresenter!!.checkHasPw(liveApplication.mUserInfo!!.userid!!) //检测是否设置了支付密码
    }

    fun initEvent() {

        findViewById<Button>(R.id.btn_pay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_bank).setOnClickListener(this)
    }

    /**
     * The checks run in order: a card must be chosen, the amount must not be empty, and it must be
     * at least 100. Text that does not parse counts as 0.0, so "abc" and "99.5" are rejected while
     * "100" passes.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_pay -> {
                var str = findViewById<MyEditText>(R.id.met_menoy).text.toString()
                if (bItem == null) {
                    ToastUtil.showToast(this, "请选择银行")
                } else if (TextUtils.isEmpty(str)) {
                    ToastUtil.showToast(this, "请输入提现金额")
                } else if ((str.toDoubleOrNull() ?: 0.0) < 100) {
                    ToastUtil.showToast(this, "提现金额需大于等于100")
                } else {
                    if (bHas!!) {
                        // Each valid tap builds a new dialog, replacing the previous reference.
                        payDialog = PayDialog(this, "", this)
                        payDialog!!.setColorId(ContextCompat.getColor(this, R.color.black))
                        payDialog!!.show()
                    } else {
                        startActivity(Intent(this, ActSettingPayPw::class.java))
                    }
                }
            }
            R.id.ll_bank -> {
                var bundle = Bundle()
                // Opens the card list with type 1 and expects the chosen card back in
                // onActivityResult.
                bundle.putInt("type", 1)
                var intent = Intent(this, ActMyBankCard::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, 1000)
            }
        }
    }

    /**
     * Only entries with domaincode "1001" are used. If several match, each one rewrites the texts
     * and the last one's parameters remain.
     */
    override fun setSyscode(result: syscodeItem) {
        for (item in result.root!!) {
            if (TextUtils.equals(item.domaincode, "1001")) {
                parameter1 = item.parameter1
                // parameter2 keeps the fee as a whole percentage, e.g. a product printing as 5.0
                // becomes "5%", for setUserInfo to show again.
                var str = Utils.mul(item.parameter2, "100").toString()
                if (str.contains(".")) str = str.substring(0, str.indexOf("."))
                str += "%"
                parameter2 = str
                str = getString(R.string.format_tixian_desc).format(item.parameter1, str)
                findViewById<TextView>(R.id.tv_tixian_desc).text = str
                var newMoney = liveApplication.mUserInfo!!.learnbalance.toString()
                if (newMoney.contains(".")) newMoney = newMoney.substring(0, newMoney.indexOf("."))
                str = getString(R.string.format_can_tixian_desc).format(newMoney, liveApplication.mUserInfo!!.learnbalance!!.toFloat() / item.parameter1.toFloat())
                findViewById<TextView>(R.id.tv_desc).text = str

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Tests the result code rather than the request code, so the card screen must finish with
        // result 1000 and an "item" extra.
        if (resultCode == 1000 && data != null) {
             bItem = data.getParcelableExtra("item")
            findViewById<TextView>(R.id.tv_bank_info).text =
                    "${bItem!!.bankname}(${bItem!!.bankaccount})"
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
