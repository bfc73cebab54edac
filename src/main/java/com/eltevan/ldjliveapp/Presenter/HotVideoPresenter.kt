/*
 * Loads three kinds of paged video lists for a HotVideoView by sending signed requests through
 * RetrofitUtil and routing each reply back to the view. Every method follows the same path: it
 * puts agentvideo, plus the userid when liveApplication.mUserInfo is set, into a map, turns the
 * map into msgdata with Utils.encryptSha, signs it with MD5.toMD5 and URL-encodes the signature,
 * then calls one endpoint with a NoProgressSubscriber. Only page 0 shows and hides the view's
 * loading state, so later pages load without it. The three methods share only videView, and each
 * reply is handled on its own.
 */
package com.eltevan.ldjliveapp.Presenter

import android.util.Log

import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.HotVideoListItem
import com.eltevan.ldjliveapp.entity.NewVideoListItem
import com.eltevan.ldjliveapp.entity.videoListItem
import com.eltevan.ldjliveapp.view.HotVideoView
import com.eltevan.ldjliveapp.utils.MD5

import java.net.URLEncoder
import java.util.HashMap

class HotVideoPresenter(view: HotVideoView) : BasePresenter {
    /**
     * Held as nullable but dereferenced with !! in every callback, so it must stay non-null until
     * all pending replies have arrived.
     */
    var videView:HotVideoView? = view

    /**
     * Requests one page of the list served by searchHotVideoList; page is sent as a string and
     * also decides whether the loading indicator is used.
     */
    public fun getVideoList(agentvideo:String,page:Int){
        if (page == 0){
            videView!!.ShowLodding("")
        }
        try {
            var map = HashMap<String,Any>()
            map.put("agentvideo",agentvideo)
            // userid is added only when a user record exists; the !! on userid means a record
            // whose userid is null throws here instead of sending the request.
            if (liveApplication.mUserInfo != null){
                map.put("userid",liveApplication.mUserInfo!!.userid!!)
            }
            var msgdata = Utils.encryptSha(Utils.transMapToString(map,liveApplication.instance().applicationContext), Constants.AESPASSWORD)
            Log.d("msgdata",msgdata)
            // The signature is computed over Constants.SHA512PASSWORD followed by msgdata, so it
            // must be rebuilt whenever the map changes, and it is URL-encoded before going out as
            // a parameter.
            var msgdataSign = MD5.toMD5(Constants.SHA512PASSWORD+msgdata)
            msgdataSign = URLEncoder.encode(msgdataSign,"UTF-8")
            var subscriberOnNextListener = object :SubscriberOnNextListener<HotVideoListItem>{
                override fun onNext(t: HotVideoListItem?) {
                    // Loading is hidden before the null check, so a null reply on page 0 still
                    // clears the indicator while leaving the list unchanged.
                    if (page == 0){
                        videView!!.HideLodding()
                    }
                    if (t != null){
                        // An empty root reports empty on any page, e.g. page 3 with no rows calls
                        // setVideoEmpty instead of setVideoList; total is passed as text together
                        // with the page.
                        if (t.root!!.size > 0){
                            videView!!.setVideoList(t,page,t.total.toString())
                        }else{
                            videView!!.setVideoEmpty()
                        }
                    }
                }
            }
            var requtil = RetrofitUtil.builder("http://api.example")
            requtil.searchHotVideoList(msgdata,msgdataSign,page.toString(), "12",NoProgressSubscriber(subscriberOnNextListener,liveApplication.instance()))
        }catch (e:Exception){
            throw e
        }
    }
    /**
     * Same flow as getVideoList, but it calls searchNewVideoList without the extra "12" argument
     * and delivers results to setNewVideoList.
     */
    public fun getNewVideoList(agentvideo:String,page:Int){
        if (page == 0){
            videView!!.ShowLodding("")
        }
        try {
            var map = HashMap<String,Any>()
            map.put("agentvideo",agentvideo)
            if (liveApplication.mUserInfo != null){
                map.put("userid",liveApplication.mUserInfo!!.userid!!)
            }
            var msgdata = Utils.encryptSha(Utils.transMapToString(map,liveApplication.instance().applicationContext), Constants.AESPASSWORD)
            Log.d("msgdata",msgdata)
            var msgdataSign = MD5.toMD5(Constants.SHA512PASSWORD+msgdata)
            msgdataSign = URLEncoder.encode(msgdataSign,"UTF-8")
            var subscriberOnNextListener = object :SubscriberOnNextListener<NewVideoListItem>{
                override fun onNext(t: NewVideoListItem?) {
                    if (page == 0){
                        videView!!.HideLodding()
                    }
                    if (t != null){
                        if (t.root!!.size > 0){
                            videView!!.setNewVideoList(t,page,t.total.toString())
                        }else{
                            videView!!.setVideoEmpty()
                        }
                    }
                }
            }
            var requtil = RetrofitUtil.builder("http://api.example")
            requtil.searchNewVideoList(msgdata,msgdataSign,page.toString(),NoProgressSubscriber(subscriberOnNextListener,liveApplication.instance()))
        }catch (e:Exception){
            throw e
        }
    }
    /**
     * Same flow again against searchVideotype, reading a videoListItem and delivering it to
     * setVideoTypeList.
     */
    public fun searchVideotype(agentvideo:String,page:Int){
        if (page == 0){
            videView!!.ShowLodding("")
        }
        try {
            var map = HashMap<String,Any>()
            map.put("agentvideo",agentvideo)
            if (liveApplication.mUserInfo != null){
                map.put("userid",liveApplication.mUserInfo!!.userid!!)
            }
            var msgdata = Utils.encryptSha(Utils.transMapToString(map,liveApplication.instance().applicationContext), Constants.AESPASSWORD)
            Log.d("msgdata",msgdata)
            var msgdataSign = MD5.toMD5(Constants.SHA512PASSWORD+msgdata)
            msgdataSign = URLEncoder.encode(msgdataSign,"UTF-8")
            var subscriberOnNextListener = object :SubscriberOnNextListener<videoListItem>{
                override fun onNext(t: videoListItem?) {
                    if (page == 0){
                        videView!!.HideLodding()
                    }
                    if (t != null){
                        if (t.root!!.size > 0){
                            videView!!.setVideoTypeList(t,page,t.total.toString())
                        }else{
                            videView!!.setVideoEmpty()
                        }
                    }
                }
            }
            var requtil = RetrofitUtil.builder("http://api.example")
            requtil.searchVideotype(msgdata,msgdataSign,page.toString(),NoProgressSubscriber(subscriberOnNextListener,liveApplication.instance()))
        }catch (e:Exception){
            throw e
        }
    }

    /**
     * Left empty; the request methods drive loading directly through videView.
     */
    override fun showLoading(msg: String) {

    }
}
