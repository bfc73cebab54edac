/*
 * Loads a page of users matching a user id and nickname, and passes successful results to the
 * PopularizeView. The parameters are encrypted into json, a token is derived from that json, and
 * both go to searchUserinfoByPid with an offset built from the page. The listener forwards the
 * list along with the same page number.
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
import com.eltevan.ldjliveapp.entity.userinfoByPid
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.PopularizeView
import java.net.URLEncoder

class PopularizePresenter(view: PopularizeView) : BasePresenter {
    var videView: PopularizeView? = view


    fun getUserList(userid: String, nickname: String, page: Int) {


            // Only page 0 shows the loading indicator, and onNext hides it only for page 0, so the
            // show and hide calls stay paired.
            if (page==0){

            videView!!.ShowLodding("")
        }

        val map = HashMap<String, Any>()
        map["userid"] = userid
        map["nickname"] = nickname


        val json = Utils.encryptSha(
            Utils.transMapToString(
                map,
                liveApplication.instance().applicationContext
            ), Constants.AESPASSWORD
        )
        // The token is the MD5 of the fixed prefix joined to the encrypted json, URL-encoded so it
        // can travel as a request parameter.
        val token1 = Constants.SHA512PASSWORD + json
        val token = MD5.toMD5(token1)
        val token2 = URLEncoder.encode(token, "UTF-8")
        val subscriberOnNextListener =
            object : SubscriberOnNextListener<userinfoByPid> {
                override fun onNext(response: userinfoByPid?) {
                    if (page==0){

                    videView!!.HideLodding()
                    }
                    if (response != null) {
                        if (TextUtils.equals("true", response.success)) {
                            videView!!.setPopularizeList(response,page)
                        }
                    }

                }
            }
        // The offset string works out to page times 10: page 0 gives "0", page 1 gives "10", and
        // page 3 gives "30".
        val builder =
            RetrofitUtil.builder("http://service.example")
        // Offset sent to the server: 10 entries per page
        builder.searchUserinfoByPid(json,token2,((10)+(page-1)*10).toString(),
            NoProgressSubscriber(subscriberOnNextListener, liveApplication.instance()))
    }

    override fun showLoading(msg: String) {
    }
}
