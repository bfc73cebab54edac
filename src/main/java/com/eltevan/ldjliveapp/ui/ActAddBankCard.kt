/*
 * Collects a bank name, card number, holder name and branch name from a form and passes them to
 * MyBankAddPresent when the add button is pressed. The presenter's reply comes back through
 * setAddBank. onCreate must run first, because it creates the presenter and wires btn_add. onClick
 * also needs a logged-in user whose userid is non-null.
 */
package com.eltevan.ldjliveapp.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Presenter.MyBankAddPresent
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.view.MyBankAddView
import kotlinx.android.synthetic.main.act_add_bank_card.*

class ActAddBankCard : BaseActivity(), View.OnClickListener, MyBankAddView {
    override fun ShowLodding(msg: String) {
        TODO("not implemented")
    }

    override fun HideLodding() {
        TODO("not implemented")
    }

    override fun showToast(msg: String) {
        TODO("not implemented")
    }

    var lPresenter: MyBankAddPresent? = null

    // The server message is shown either way. Only a success value of exactly "true" clears the
    // fields, so after a failure the user can correct the entries and resubmit. met_branchname is
    // not cleared here.
    override fun setAddBank(info: baseResponse) {
        if (TextUtils.equals("true", info.success)) {
            ToastUtil.showToast(liveApplication.instance(), info.msg);
            met_bank_name.setText("")
            met_card_no.setText("")
            met_name.setText("")
        } else {
            ToastUtil.showToast(liveApplication.instance(), info.msg);
        }
    }

    override fun onClick(v: View?) {
        lPresenter!!.addBaank(liveApplication.mUserInfo!!.userid!!, met_bank_name.text.toString(), met_card_no.text.toString(), met_name.text.toString(), met_branchname.text.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_add_bank_card)
        initTitle(getString(R.string.title_add_bank), this@ActAddBankCard, false)
        lPresenter = MyBankAddPresent(this)
        btn_add.setOnClickListener(this@ActAddBankCard)
    }
}
