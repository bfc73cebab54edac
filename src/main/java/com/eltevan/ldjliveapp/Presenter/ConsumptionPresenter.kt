/*
 * Requests one page of a user's account transactions, filtered by transacctype and inouttype, and
 * hands a successful reply to ConsumptionView along with the page number. It uses the same
 * encrypt-then-sign request scheme as the other presenters.
 */
package com.eltevan.ldjliveapp.Presenter

import android.text.TextUtils
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.transaction
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.ConsumptionView
import java.net.URLEncoder
import java.util.HashMap

class ConsumptionPresenter(view: ConsumptionView) : BasePresenter {

    var videView: ConsumptionView? = view

    public fun getConsumptionList(userid: String, transacctype: String, inouttype: String, page: Int) {
        /**
         * 这个是请求消费列表接口
         */
        val map: MutableMap<String, Any> = HashMap()
        map.put("userid", userid)
        map.put("transacctype", transacctype)
        map.put("inouttype", inouttype)
        // Both time bounds are always sent as empty strings, so callers cannot narrow the list by
        // date through this method.
        map.put("strattime", "")
        map.put("endtime", "")
        val msgdata = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        val msgdatasign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        val encodedSign = URLEncoder.encode(msgdatasign, "UTF-8")

        var subscriber = object : SubscriberOnNextListener<transaction> {
            override fun onNext(t: transaction?) {
                if (t != null) {
                    if (TextUtils.equals("true", t.success)) {
                        videView!!.setConsumptionList(t, page)
                    }
                }
            }
        }
        // page is passed outside the signed payload. The reply reaches setConsumptionList only
        // when success is "true", together with the page it was requested for.
        RetrofitUtil.builder("http://api.example").searchUseracctransaction(msgdata, encodedSign, page, NoProgressSubscriber(subscriber, liveApplication.instance()))
    }


    override fun showLoading(msg: String) {
    }
}
