/*
 * Fetches a banner and paged videos for a video type and pushes them to the VideoListView passed
 * at construction. Both methods follow one pipeline: serialize and encrypt a parameter map, sign
 * it, percent-encode the signature and call RetrofitUtil. An anonymous listener then forwards a
 * non-null result to videView, the only state the two methods share.
 */
package com.eltevan.ldjliveapp.Presenter

import android.text.TextUtils
import android.util.Log
import com.qualavia.httputils.api.vo.bannerItem
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoIntroProgressSubscriber
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnIntroNextListener
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.VideoSubListItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.VideoListView
import java.net.URLEncoder

class VideoListPresenter(view: VideoListView) : BasePresenter{
    /**
     * Assigned in init and dereferenced with !! in each callback, so it must remain set while
     * requests are in flight.
     */
    var videView: VideoListView?


    override fun showLoading(msg: String) {

    }

    init {
        videView = view
    }

    fun getBannerData(){
        var map: HashMap<String, Any> = HashMap<String, Any>()
        map.put("adtypecode", "VIDEO_BANNER")
        var msgdata = Utils.encryptSha(Utils.transMapToString(map,liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        Log.d("msgdata", msgdata)
        // request signature: MD5 of the shared key followed by the encrypted payload
        var msgdatasign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        var msgdatasignlist = URLEncoder.encode(msgdatasign, "utf-8");
        var bannerListener = object:SubscriberOnIntroNextListener<bannerItem>{
            override fun onError(e: Throwable?) {

            }
            override fun onNext(t: bannerItem?) {
                // TextUtils.equals treats a null success as unequal, so only an explicit "true"
                // response updates the banner, and failures are silently dropped.
                if(t != null && TextUtils.equals("true", t.success)){
                    videView!!.setBanner(t)
                }
            }

        }
        var util : RetrofitUtil = RetrofitUtil.builder("http://api.example")
        util.searchSysadpicture(msgdata, msgdatasignlist, NoIntroProgressSubscriber(bannerListener, liveApplication.instance()))
    }

    fun getVideoList(pid: String, page: Int, agentvideo: String){
        var map: HashMap<String, Any> = HashMap<String, Any>()
        map.put("videotypeid", pid)
        map.put("agentvideo", agentvideo)
        // The !! operators throw if no user info is loaded, so call this only after login data
        // exists.
        map.put("userid", liveApplication.mUserInfo!!.userid!!)
        var msgdata = Utils.encryptSha(Utils.transMapToString(map,liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        Log.d("msgdata", msgdata)
        // request signature: MD5 of the shared key followed by the encrypted payload
        var msgdatasign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        var msgdatasignlist = URLEncoder.encode(msgdatasign, "utf-8");

        var listener = object: SubscriberOnNextListener<VideoSubListItem>{
            override fun onNext(t: VideoSubListItem?) {
                if(t != null){
                    // Unlike the detail presenter, there is no size check, so empty pages still
                    // reach the view. root!! throws if the server omits root, and total is passed
                    // as a string.
                    videView!!.setVideoList(t.root!!, page, t.total.toString())
                }
            }
        }
        var util : RetrofitUtil = RetrofitUtil.builder("http://api.example")
        // Only the page number goes with the request; no page-size argument is passed from here.
        util.searchVideo(msgdata, msgdatasignlist, page.toString(),  NoProgressSubscriber(listener, liveApplication.instance()))
    }
}
