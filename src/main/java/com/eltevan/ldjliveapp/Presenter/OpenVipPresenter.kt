/*
 * Backs the VIP and coin purchase screen: every request is signed by PayRequest.sign, and its
 * answer is handed to the matching OpenVipView method. Syscode lookups, orders, payment
 * confirmation and the user refresh go through PayRequest, which ByLivePresenter shares; only
 * GetUserUpgrade builds its own request. Answers dereference mView with !!, so it must stay set
 * until they arrive.
 */
package com.eltevan.ldjliveapp.Presenter

import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.rechargeItem
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.view.OpenVipView

/**
 * VIP and coin purchase: prices, orders, payment confirmation and the refreshed balance.
 */
class OpenVipPresenter(view: OpenVipView) : BasePresenter {
    var mView: OpenVipView? = view

    fun GetUserUpgrade() {
        // With no logged-in user, mUserInfo is null and the userid entry is signed as null.
        val (msgdata, sign) = PayRequest.sign(hashMapOf("userid" to liveApplication.mUserInfo?.userid))
        RetrofitUtil.builder("http://api.example").getUserUpgrade(msgdata, sign, NoProgressSubscriber(SubscriberOnNextListener<baseResponse> {
            // A non-null answer reaches the view whether or not it succeeded.
            if (it != null) mView!!.setUserUpgrade(it)
        }, liveApplication.instance()))
    }

    fun getSyscode(domainid: String) {
        // Any domain can be looked up here; the answer goes to setSyscode, unlike the rate
        // lookups, which go to setSyscode1.
        PayRequest.searchSyscode(domainid, SubscriberOnNextListener { mView!!.setSyscode(it) })
    }

    /** the exchange rates of the coins */
    fun SearchSyscode1() {
        PayRequest.searchSyscode(PayRequest.RATE_DOMAIN, SubscriberOnNextListener { mView!!.setSyscode1(it) })
    }

    fun SearchSyscode() {
        // Both entry points load the rates into setSyscode1.
        SearchSyscode1()
    }

    fun addUserrecharge(userid: String, rechargetype: String, amount: String, orderinfo: String) {
        PayRequest.addUserrecharge(hashMapOf("userid" to userid, "rechargetype" to rechargetype, "rechargeamt" to amount, "orderinfo" to orderinfo),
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
