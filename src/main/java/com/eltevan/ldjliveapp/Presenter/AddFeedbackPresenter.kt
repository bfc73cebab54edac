/*
 * Sends a user's feedback. The userid and content are encrypted and signed with PayRequest.sign,
 * posted as addUserfeedback, and the answer goes to the view; a failed request only shows a toast.
 */
package com.eltevan.ldjliveapp.Presenter

import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.userinfoByPid
import com.eltevan.ldjliveapp.view.AddFeedbackView

class AddFeedbackPresenter(view: AddFeedbackView) : BasePresenter {
    var videView: AddFeedbackView? = view

    fun AddFeedback(userid: String, content: String) {
        val (msgdata, sign) = PayRequest.sign(hashMapOf("userid" to userid, "content" to content))
        RetrofitUtil.builder("http://api.example").addUserfeedback(msgdata, sign, NoProgressSubscriber(SubscriberOnNextListener<userinfoByPid> {
            // Any non-null answer reaches the view whatever its success flag, so the view has to
            // check it.
            if (it != null) videView!!.setAddFeedBack(it as baseResponse)
        }, liveApplication.instance()))
    }

    override fun showLoading(msg: String) {
    }
}
