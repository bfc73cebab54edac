/*
 * Each method signs and posts through PayRequest and hands the filtered answer to a matching
 * ByLiveView method; alipayPaySuccess alone sends nothing and passes a locally built order string.
 * The same rechargeid is the out_trade_no of that order string and the rechargeid of the payment
 * confirmation. mView must stay set while requests run, because every answer dereferences it with
 * !!.
 */
package com.eltevan.ldjliveapp.Presenter

import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.rechargeItem
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.view.ByLiveView

/**
 * Buying a paid live room: the coin rate, the order, its payment and the refreshed balance.
 */
class ByLivePresenter(view: ByLiveView) : BasePresenter {
    var mView: ByLiveView? = view

    fun SearchSyscode() {
        PayRequest.searchSyscode(PayRequest.RATE_DOMAIN, SubscriberOnNextListener { mView!!.setSyscode1(it) })
    }

    fun addUserrecharge(userid: String, rechargetype: String, amount: String, orderinfo: String, liveid: String) {
        // Unlike in OpenVipPresenter, the signed order also carries liveid, and the amount goes
        // under the key rechargeamt.
        PayRequest.addUserrecharge(hashMapOf("userid" to userid, "rechargetype" to rechargetype, "rechargeamt" to amount, "orderinfo" to orderinfo, "liveid" to liveid),
                SubscriberOnNextListener<rechargeItem> { if (it != null) mView!!.addRechargeItem(it) })
    }

    fun alipayPaySuccess(rechargeid: String, amount: String) {
        mView!!.setAlipayPaySuccess(PayRequest.alipayOrder(rechargeid, amount))
    }

    fun getPaySuccess(rechargeid: String?, userid: String, amount: String, orderid: String?, paytype: String) {
        PayRequest.paySuccess(rechargeid, userid, amount, orderid, paytype, SubscriberOnNextListener { mView!!.setPaySuccess(it) })
    }

    fun getUserInfo(info: userInfoItem.userInfo) {
        PayRequest.searchUserinfo(info, SubscriberOnNextListener { mView!!.setUserInfo(it) })
    }

    override fun showLoading(msg: String) {
    }
}
