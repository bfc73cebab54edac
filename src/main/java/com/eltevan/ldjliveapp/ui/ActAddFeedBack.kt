/*
 * Sends free-text feedback for the logged-in user through AddFeedbackPresenter and shows the
 * outcome. onCreate builds the presenter and wires btn_submit, onClick reads met_content and the
 * user's userid, and setAddFeedBack receives the server reply.
 */
package com.eltevan.ldjliveapp.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Presenter.AddFeedbackPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.view.AddFeedbackView
import kotlinx.android.synthetic.main.act_add_feed_back.*

class ActAddFeedBack : BaseActivity(), AddFeedbackView, View.OnClickListener {
    var lPresenter: AddFeedbackPresenter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_add_feed_back)
        lPresenter = AddFeedbackPresenter(this)

        initTitle(getString(R.string.title_add_feedback), this@ActAddFeedBack, false)

                btn_submit.setOnClickListener(this@ActAddFeedBack)
    }

    // The text is cleared only when success equals the string "true"; otherwise it stays for a
    // retry. The server message is shown in both cases.
    override fun setAddFeedBack(result: baseResponse) {
            if (TextUtils.equals("true",result.success)){
                met_content.setText("")
            }
        ToastUtil.showToast(this,result.msg)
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

    // Throws if the presenter or the stored user id is null, so onCreate must have run and a user
    // must be logged in.
    override fun onClick(v: View?) {
        lPresenter!!.AddFeedback(liveApplication.mUserInfo!!.userid!!,met_content.text.toString())
    }
}
