/*
 * Loads a user's favorites list page by page for a KeepView. getKeepList signs a map holding only
 * userid, converts the page number into a row offset sent as a separate parameter, and calls
 * searchUserfavorite. A reply reaches setKeepList only when its success field equals "true", and
 * it is paired with the original page number rather than the offset.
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
import com.eltevan.ldjliveapp.entity.keepItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.KeepView

import java.net.URLEncoder
import java.util.HashMap

class KeepPresenter(view: KeepView) : BasePresenter {
    /**
     * Dereferenced with !! in the reply callback, so it must be non-null when the reply arrives.
     */
    var videView:KeepView? = view

    public fun getKeepList(userid:String,page:Int){
        try {
            var map = HashMap<String,Any>()
            map.put("userid",userid)
            // Page 0 or any negative page is sent unchanged as the offset; only positive pages are
            // converted.
            var offset = page

            // 页码换算为偏移量，每页10条
            if (page >0){
                // Reduces to page * 10: page 1 gives offset 10 and page 2 gives 20, so page 0 and
                // page 1 request different rows.
                offset = (page - 1) * 10 + 10
            }
            var msgdata = Utils.encryptSha(Utils.transMapToString(map,liveApplication.instance().applicationContext), Constants.AESPASSWORD)
            Log.d("msgdata",msgdata)
            var msgdataSign = MD5.toMD5(Constants.SHA512PASSWORD+msgdata)
            msgdataSign = URLEncoder.encode(msgdataSign,"UTF-8")
            var subscriberOnNextListener = object :SubscriberOnNextListener<keepItem>{
                override fun onNext(t: keepItem?) {
                    if (t != null){
                        // Null replies and replies with any other success value are dropped
                        // without notifying the view.
                        if (TextUtils.equals("true",t.success)){
                            videView!!.setKeepList(t,page)
                        }
                    }

                }
            }
            var requtil = RetrofitUtil.builder("http://api.example")
            requtil.searchUserfavorite(msgdata,msgdataSign,offset.toString(),NoProgressSubscriber(subscriberOnNextListener,liveApplication.instance()))
        }catch (e:Exception){
            throw e
        }
    }

    override fun showLoading(msg: String) {

    }
}
