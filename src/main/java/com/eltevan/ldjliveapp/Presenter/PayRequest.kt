/*
 * Holds the request signing used by every presenter shown here and the requests the two purchase
 * presenters share. sign turns a parameter map into the encrypted msgdata and its signature. Each
 * request method signs its own map, posts it through RetrofitUtil with a NoProgressSubscriber, and
 * filters the answer before the caller's listener sees it; network failures end as toasts.
 */
package com.eltevan.ldjliveapp.Presenter

import android.text.TextUtils
import com.eltevan.ldjliveapp.BuildConfig
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.rechargeItem
import com.eltevan.ldjliveapp.entity.syscodeItem
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.utils.MD5
import com.qualavia.httputils.utils.Utils
import java.net.URLEncoder

/**
 * The requests that OpenVipPresenter and ByLivePresenter share.
 */
internal object PayRequest {
    /** syscodes of the coin exchange rates */
    const val RATE_DOMAIN = "TRANSACCTYPE"

    fun sign(map: Map<String, Any?>): Pair<String, String> {
        // The signature below is taken over this encrypted text, not over the plain map, with the
        // salt put first.
        val msgdata = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        return Pair(msgdata, URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD + msgdata), "UTF-8"))
    }

    fun searchSyscode(domainid: String, listener: SubscriberOnNextListener<syscodeItem>) {
        val (msgdata, sign) = sign(hashMapOf("domainid" to domainid))
        RetrofitUtil.builder("http://api.example").searchSyscode(msgdata, sign, NoProgressSubscriber(SubscriberOnNextListener<syscodeItem> {
            // Answers whose success is not "true" are dropped without a message.
            if (it != null && TextUtils.equals("true", it.success)) listener.onNext(it)
        }, liveApplication.instance()))
    }

    fun addUserrecharge(map: Map<String, Any?>, listener: SubscriberOnNextListener<rechargeItem>) {
        val (msgdata, sign) = sign(map)
        // Unfiltered: the listener also gets answers that report failure.
        RetrofitUtil.builder("http://api.example").addUserrecharge(msgdata, sign, NoProgressSubscriber(listener, liveApplication.instance()))
    }

    /** the order string handed to Alipay */
    fun alipayOrder(rechargeid: String, amount: String): String {
        // Fields are joined without URL-encoding. For rechargeid R1 and amount 6.00, the string
        // starts out_trade_no=R1&total_amount=6.00&subject= and continues with the application id.
        return "out_trade_no=$rechargeid&total_amount=$amount&subject=${BuildConfig.APPLICATION_ID}&notify_url=${BuildConfig.HOST_ZFB_URL}"
    }

    fun paySuccess(rechargeid: String?, userid: String, amount: String, orderid: String?, paytype: String, listener: SubscriberOnNextListener<baseResponse>) {
        val (msgdata, sign) = sign(hashMapOf("rechargeid" to rechargeid, "userid" to userid, "rechargeamt" to amount, "orderid" to orderid, "paytype" to paytype))
        RetrofitUtil.builder("http://api.example").paySuccess(msgdata, sign, NoProgressSubscriber(SubscriberOnNextListener<baseResponse> {
            if (it != null) {
                // Only confirmed payments reach the listener; a refused one shows the server's msg
                // as a toast.
                if (TextUtils.equals("true", it.success)) listener.onNext(it) else liveApplication.instance().let { ctx -> com.qualavia.httputils.utils.ToastUtil.showToast(ctx, it.msg) }
            }
        }, liveApplication.instance()))
    }

    fun searchUserinfo(info: userInfoItem.userInfo, listener: SubscriberOnNextListener<userInfoItem.userInfo>) {
        val (msgdata, sign) = sign(hashMapOf("userid" to info.userid, "nickname" to "", "mobilephone" to ""))
        RetrofitUtil.builder("http://api.example").searchUsrinfo(msgdata, sign, NoProgressSubscriber(SubscriberOnNextListener<userInfoItem> {
            // A successful answer must hold at least one entry in root, since the first is taken.
            if (it != null && TextUtils.equals("true", it.success)) listener.onNext(it.root!![0])
        }, liveApplication.instance()))
    }
}
