/*
 * Loads a user's feedback list. The user id is put into a map, turned into an encrypted string and
 * signed with an MD5 over a constant prefix plus that string, and the pair is sent with a record
 * count. A successful reply goes to the FeedbackView along with the page that was requested.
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
import com.eltevan.ldjliveapp.entity.feedbackItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.FeedbackView
import java.net.URLEncoder
import java.util.HashMap

class FeedbackPresenter(view: FeedbackView):BasePresenter {

    var videView: FeedbackView ?= view

    fun getFeedbackList(userid: String, page: Int){
        val map = HashMap<String, Any>()
        map.put("userid", userid)
        // The signature hashes the already encrypted text, so both values must come from the same
        // map. It is URL-encoded only after hashing.
        val encryptContent = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().getApplicationContext()), Constants.AESPASSWORD)
        var encryptContent2 = MD5.toMD5(Constants.SHA512PASSWORD + encryptContent)
        encryptContent2 = URLEncoder.encode(encryptContent2, "UTF-8")
        val searchUserfeedbackListener = object : SubscriberOnNextListener<feedbackItem> {
            override fun onNext(item: feedbackItem?) {
                if (item != null) {
                    // Only a success value of exactly "true" reaches the view; any other reply is
                    // dropped without notice.
                    if(TextUtils.equals("true", item.success)){
                        videView!!.setFeedBackList(item, page)
                    }
                }
            }
        }
        // The count argument works out to page*10: page 1 sends "10" and page 3 sends "30", so it
        // grows by 10 per page.
        RetrofitUtil.builder("http://api.example")
                .searchUserfeedback(encryptContent, encryptContent2, ((page - 1) * 10 + 10).toString(), NoProgressSubscriber<feedbackItem>(searchUserfeedbackListener, liveApplication.instance()))
    }

    override fun showLoading(msg: String) {

    }
}
