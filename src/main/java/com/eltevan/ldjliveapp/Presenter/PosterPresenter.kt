/*
 * Requests the system poster templates and passes a successful result to the PosterView. An empty
 * parameter map is encrypted into json, a token is derived from that json, and both are sent
 * through searchSysposttemplate. The listener forwards the response only when its success field is
 * "true".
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
import com.eltevan.ldjliveapp.entity.posttemplateItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.PosterView
import java.net.URLEncoder

class PosterPresenter(view: PosterView) : BasePresenter {
    var mView: PosterView? = view

    var regCode: String? = null
    var mPhone: String? = null


    fun SearchSysposttemplate() {
        val map = HashMap<String, Any>()


        val json = Utils.encryptSha(
            Utils.transMapToString(
                map,
                liveApplication.instance().applicationContext
            ), Constants.AESPASSWORD
        )
        // The token is the MD5 of the fixed prefix plus the encrypted json, then URL-encoded as
        // UTF-8 before it is sent.
        val token1 = Constants.SHA512PASSWORD + json
        val token = MD5.toMD5(token1)
        val token2 = URLEncoder.encode(token, "UTF-8")
        val subscriberOnNextListener =
            object : SubscriberOnNextListener<posttemplateItem> {
                override fun onNext(response: posttemplateItem?) {
                    // A null response, or one whose success is anything other than "true", leaves
                    // the view unchanged; no loading state is shown or hidden in this presenter.
                    if (response != null) {
                        if (TextUtils.equals("true", response.success)) {
                            mView!!.setSysposttemplate(response)
                        }
                    }

                }
            }
        val builder =
            RetrofitUtil.builder("http://service.example")
        builder.searchSysposttemplate(json,token2,
            NoProgressSubscriber(subscriberOnNextListener, liveApplication.instance()))

    }

    override fun showLoading(msg: String) {
    }

}
