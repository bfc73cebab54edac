/*
 * Loads the paged news feed and passes each non-null result to a dynamicView with its page number,
 * using the same msg/data steps as the other presenters but without a loading indicator.
 */
package com.eltevan.ldjliveapp.Presenter

import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.newsfeed
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.dynamicView

import java.net.URLEncoder
import java.util.HashMap

class dynamicPresenter(view: dynamicView): BasePresenter{
    override fun showLoading(msg: String) {
    }

    var videView: dynamicView?=null


    init {
        this.videView = view
    }

    fun getDynamicList(page:Int){
        // No fields are added, so msg and data come from an empty map and only the page argument
        // varies between requests.
        val map = HashMap<String,Any?>()
        val msg = Utils.encryptSha(Utils.transMapToString(map,liveApplication.instance().applicationContext),Constants.AESPASSWORD)
        val msgdata = MD5.toMD5(Constants.SHA512PASSWORD+msg)
        val data = URLEncoder.encode(msgdata, "UTF-8")
        val http =NoProgressSubscriber<newsfeed>(object :SubscriberOnNextListener<newsfeed>{
            override fun onNext(t: newsfeed?) {
                // A null result is dropped silently; the view hears nothing for that page.
                if (t!=null)
                    videView!!.setDynamicList(t,page)
            }
        },liveApplication.instance())
        RetrofitUtil.builder("http://api.example").getNewsfeed(msg,data,page.toString(),http)

    }
}
