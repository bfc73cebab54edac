/*
 * Requests a user's notice list for one page and hands it, together with the page number, to the
 * view only when the server reports success.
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
import com.eltevan.ldjliveapp.entity.Usernotice
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.NoticekView
import java.net.URLEncoder
import java.util.HashMap

class NoticePresenter(view:NoticekView):BasePresenter{
    override fun showLoading(msg: String) {
    }

    var videView:NoticekView ?= null

    init {
        videView = view
    }

    fun getNoticeList(userid:String,page:Int){
        val map = HashMap<String, Any>()
        map.put("userid", userid)
        val msgdata = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        val msgdatasign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        val encodedSign = URLEncoder.encode(msgdatasign, "UTF-8")


        val listener = object : SubscriberOnNextListener<Usernotice> {
            override fun onNext(t: Usernotice?) {
               // success is compared as text, so only the exact string "true" reaches the view;
               // null, "false" or any other value is dropped silently.
               t?.let { if(TextUtils.equals("true",t.success)){
                   videView!!.setNoticeList(t,page)
               } }
            }
        }
        val util = RetrofitUtil.builder("http://liveapi.example")
        // page is not part of the signed map; it only sets the third argument, (page - 1) * 10 +
        // 10, which equals page * 10, so page 1 gives "10" and page 3 gives "30".
        util.searchUsernotice(msgdata, encodedSign,((page - 1) * 10 + 10).toString(), NoProgressSubscriber(listener, liveApplication.instance()))
    }

}
