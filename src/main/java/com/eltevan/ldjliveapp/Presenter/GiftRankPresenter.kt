/*
 * Requests the gift ranking for a live session and passes the result to a GiftRankView. liveId and
 * userid are encoded, encrypted and signed the same way as in GiftPresenter. limit is passed as a
 * separate argument after the subscriber, so it is not part of msgdata or the signature.
 */
package com.eltevan.ldjliveapp.Presenter

import android.content.Context
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.LiveGiftRank
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.GiftRankView
import java.net.URLEncoder

class GiftRankPresenter(val giftRankView: GiftRankView) :
        BasePresenter {
    override fun showLoading(msg: String) {

    }

    fun searchLivegivegiftList(liveId: String, userid: String, limit: Int) {
        val kv = HashMap<String, Any>().apply {
            put("liveid", liveId)
            put("userid", userid)
        }
        val data = Utils.transMapToString(kv, liveApplication.instance().applicationContext)
        val msgdata = Utils.encryptSha(data, Constants.AESPASSWORD)
        val sign = URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD + msgdata), "UTF-8")
        val retrofitUtil = RetrofitUtil.builder("http://liveserver.example")
        retrofitUtil.searchLivegivegiftList(msgdata, sign, NoProgressSubscriber(object : SubscriberOnNextListener<LiveGiftRank> {
            override fun onNext(t: LiveGiftRank) {
                // The reply is forwarded without checking success, so the view must handle failed
                // responses itself.
                giftRankView?.onGetGiftRank(t)
            }
        }, liveApplication.instance() as Context), limit)
    }


}
