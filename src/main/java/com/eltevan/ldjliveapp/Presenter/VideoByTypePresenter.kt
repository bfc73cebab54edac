/*
 * Requests one page of videos of a given type for the logged-in user and hands the result to
 * VideoByTypeView. The parameters are transformed and digested the same way as in the other
 * presenters, and the call to searchVideoresult adds the page number and a fixed page size of
 * "10".
 */
package com.eltevan.ldjliveapp.Presenter

import android.content.Context
import android.util.Log

import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.videoSearchItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.VideoByTypeView

import java.net.URLEncoder

class VideoByTypePresenter(view: VideoByTypeView) : BasePresenter {
    var videView: VideoByTypeView?
    init {
        this.videView = view
    }
    /**
     * liveApplication.mUserInfo and its userid must both be set, or !! throws; page is not part of
     * the map and is sent separately as a string, so page 3 becomes "3".
     */
    fun searchVideoByType(videotypeid:String,agentvideo:String,page:Int) {
        val map = HashMap<String,Any>()
        map["videotypeid"] = videotypeid
        map["agentvideo"] = agentvideo
        map["userid"] = liveApplication.mUserInfo!!.userid!!
        // encrypt the parameters and sign the encrypted payload
        val jsonData=Utils.transMapToString(map, liveApplication.instance().getApplicationContext())
        var aesData=Utils.encryptSha(jsonData, Constants.AESPASSWORD)
        Log.d("msgdata",aesData)
        var md5data= MD5.toMD5(Constants.SHA512PASSWORD+aesData)
        var data= URLEncoder.encode(md5data, "UTF-8")
        val subscriberOnNextListener: SubscriberOnNextListener<videoSearchItem> = object : SubscriberOnNextListener<videoSearchItem> {
            override fun onNext(bean: videoSearchItem?) {
                if (bean != null) {
                    // root must be non-null, or !! throws; an empty list skips setVideoList, so
                    // the view keeps whatever it showed before.
                    if(bean.root!!.size>0){
                        videView!!.setVideoList(bean,page,bean.total.toString())
                    }
                }
            }
        }
        RetrofitUtil.builder("http://api.example").searchVideoresult(aesData,data,page.toString(),"10",
                NoProgressSubscriber<videoSearchItem>(subscriberOnNextListener, liveApplication.instance() as Context))
    }
    override fun showLoading(msg: String) {

    }

}
