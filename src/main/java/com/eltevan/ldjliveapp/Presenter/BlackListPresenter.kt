/*
 * Loads one page of a live room's entries with searchLiveautcDetail, signing only the liveid; the
 * page number travels outside the signed data.
 */
package com.eltevan.ldjliveapp.Presenter

import android.text.TextUtils
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.BlackListItem
import com.eltevan.ldjliveapp.view.BlacklistView

class BlackListPresenter(view: BlacklistView) : BasePresenter {
    var videView: BlacklistView? = view

    fun getLiveautcDetail(liveid: String, page: Int) {
        val (msgdata, sign) = PayRequest.sign(hashMapOf("liveid" to liveid))
        RetrofitUtil.builder("http://api.example").searchLiveautcDetail(msgdata, sign, page, "10", NoProgressSubscriber(SubscriberOnNextListener<BlackListItem> {
            // Only answers whose success is "true" reach the view, together with the requested
            // page; other answers are dropped without a message.
            if (it != null && TextUtils.equals("true", it.success)) videView!!.setBlackList(it, page)
        }, liveApplication.instance()))
    }

    override fun showLoading(msg: String) {
    }
}
