/*
 * Loads a user's recharge history and purchase history page by page and passes each successful
 * response to a HistoryView. Both methods build a parameter map, encrypt it with Utils.encryptSha
 * under Constants.AESPASSWORD, and sign it with an MD5 of Constants.SHA512PASSWORD plus the
 * ciphertext. They then call the matching RetrofitUtil service with the page number and a page
 * size of "20". Both lists come back through the same setRechargeList callback.
 */
package com.eltevan.ldjliveapp.Presenter

import android.text.TextUtils
import android.util.Log

import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.payHistoryItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.HistoryView

import java.net.URLEncoder

class HistoryPresenter(view: HistoryView) : BasePresenter {
    /**
     * This field is nullable, but the callbacks dereference it with !!, which throws if it is null
     * when a response arrives.
     */
    var videView:HistoryView?=view

    /**
     * 获取充值记录
     */
    fun getRechargeList(userid: String, rechargetype: String, rechargeid: String, rechargestatus: String, page: Int) {
        // The encrypted payload carries userid, rechargetype and a fixed rechargestatus, while
        // page and page size are passed to the service as separate arguments.
        val map = HashMap<String, Any?>()
        map.put("userid", userid)
        map.put("rechargetype", rechargetype)
        map.put("rechargestatus", "1001")
        var aeSpassword = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        Log.d("msgdata", aeSpassword)
        var mymd5password = MD5.toMD5(Constants.SHA512PASSWORD + aeSpassword)
        val signature = URLEncoder.encode(mymd5password, "UTF-8")
        var liveservice = RetrofitUtil.builder("http://api.example")
            liveservice.searchUserrecharge(aeSpassword, signature,page,"20", NoProgressSubscriber(object : SubscriberOnNextListener<payHistoryItem> {
                override fun onNext(t: payHistoryItem?) {
                    if (t != null && TextUtils.equals("true", t.success)) {
                        // The page is passed back with the result so the view knows which page
                        // these rows belong to.
                        videView!!.setRechargeList(t,page)
                    }
                }
            }, liveApplication.instance()))
    }
    /**
     * 获取购买记录
     */
    fun getBuyList(userid: String, rechargetype: String, rechargeid: String, rechargestatus: String, page: Int) {
        // Only userid goes into the encrypted payload for the purchase query.
        val map = HashMap<String, Any?>()
        map.put("userid", userid)
        var aeSpassword = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        Log.d("msgdata", aeSpassword)
        var mymd5password = MD5.toMD5(Constants.SHA512PASSWORD + aeSpassword)
        val signature = URLEncoder.encode(mymd5password, "UTF-8")
        var liveservice = RetrofitUtil.builder("http://api.example")
        liveservice.searchUserrechargeBuy(aeSpassword, signature,page,"20", NoProgressSubscriber(object : SubscriberOnNextListener<payHistoryItem> {

            // Null or unsuccessful responses are dropped without telling the view.
            override fun onNext(t: payHistoryItem?) {
                if (t != null && TextUtils.equals("true", t.success)) {
                    videView!!.setRechargeList(t,page)
                }
            }
        }, liveApplication.instance()))
    }

    /**
     * BasePresenter requires this method, but it does nothing here.
     */
    override fun showLoading(msg: String) {
    }



}
