/*
 * Loads four kinds of data for a video detail screen over the network and hands each result to the
 * VideoListDetailView given at construction: a banner, a video list, a paged hot list and paged
 * search results. Every method runs the same pipeline. It builds a parameter map, serializes it
 * with the application context, encrypts it with AESPASSWORD into msgdata and signs msgdata. It
 * then percent-encodes the signature and passes both to a method on a new RetrofitUtil, with a
 * subscriber that wraps an anonymous listener. The listeners call back into videView, which is the
 * only state the methods share.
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
import com.eltevan.ldjliveapp.entity.HotVideoListItem
import com.eltevan.ldjliveapp.entity.videoSearchItem
import com.eltevan.ldjliveapp.entity.videolistDetail
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.VideoListDetailView
import java.net.URLEncoder

class VideoListDetailPresenter(view: VideoListDetailView) : BasePresenter{
    /**
     * Set once in init and dereferenced with !! in every callback, so it must stay non-null until
     * every pending request has answered.
     */
    var videView: VideoListDetailView?


    override fun showLoading(msg: String) {

    }

    init {
        videView = view
    }

    fun getBannerData(){
        var map: HashMap<String, Any> = HashMap<String, Any>()
        map.put("adtypecode", "VIDEO_BANNER")
        // The same msgdata string is both the request payload and the input to the signature
        // below, so the two must be built from identical text.
        var msgdata = Utils.encryptSha(Utils.transMapToString(map,liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        Log.d("msgdata", msgdata)
        // request signature: MD5 of the shared key followed by the encrypted payload
        var msgdatasign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        // The digest is percent-encoded as UTF-8 before it is handed to RetrofitUtil together with
        // msgdata.
        var msgdatasignlist = URLEncoder.encode(msgdatasign, "utf-8");
        var bannerListener = object:SubscriberOnIntroNextListener<bannerItem>{
            // Errors are ignored, so the view keeps whatever banner it already had.
            override fun onError(e: Throwable?) {

            }
            override fun onNext(t: bannerItem?) {
                // TextUtils.equals treats a null success as unequal, so the banner is applied only
                // when the response exists and success is exactly "true".
                if(t != null && TextUtils.equals("true", t.success)){
                    videView!!.setBanner(t)
                }
            }

        }
        // Each call builds its own RetrofitUtil; no client is cached on the presenter.
        var util : RetrofitUtil = RetrofitUtil.builder("http://api.example")
        util.searchSysadpicture(msgdata, msgdatasignlist, NoIntroProgressSubscriber(bannerListener, liveApplication.instance()))
    }

    fun getVideoList(agentvideo: String){
        // Every path through the listener below calls HideLodding, whether onError, a null result
        // or a real one, so this indicator is always paired with a hide.
        videView!!.ShowLodding("")
        var map: HashMap<String, Any> = HashMap<String, Any>()
        map.put("agentvideo", agentvideo)
        // Reads the user id from global state; the !! operators throw if no user info is loaded,
        // so this must run only after login data exists.
        map.put("userid", liveApplication.mUserInfo!!.userid!!)
        var msgdata = Utils.encryptSha(Utils.transMapToString(map,liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        Log.d("msgdata", msgdata)
        // request signature: MD5 of the shared key followed by the encrypted payload
        var msgdatasign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        var msgdatasignlist = URLEncoder.encode(msgdatasign, "utf-8");

        var listener = object: SubscriberOnIntroNextListener<videolistDetail>{

            override fun onError(e: Throwable?) {
                videView!!.HideLodding()
            }

            override fun onNext(t: videolistDetail?) {
                if(t != null){
                    videView!!.setVideoList(t)
                }
                // Runs after setVideoList and also when t is null, so the indicator closes even on
                // an empty response.
                videView!!.HideLodding()
            }

        }
        var util : RetrofitUtil = RetrofitUtil.builder("http://api.example")
        util.searchVideoIndex(msgdata, msgdatasignlist,NoIntroProgressSubscriber(listener, liveApplication.instance()))
    }

    fun getHotVideoList(agentvideo: String, page: Int, limit: String){
        var map: HashMap<String, Any> = HashMap<String, Any>()
        map.put("agentvideo", agentvideo)
        map.put("userid", liveApplication.mUserInfo!!.userid!!)
        var msgdata = Utils.encryptSha(Utils.transMapToString(map,liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        Log.d("msgdata", msgdata)
        // request signature: MD5 of the shared key followed by the encrypted payload
        var msgdatasign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        var msgdatasignlist = URLEncoder.encode(msgdatasign, "utf-8");

        // This listener type has no onError override and never touches the loading indicator, so a
        // failed hot-list request changes nothing in the view.
        var listener = object: SubscriberOnNextListener<HotVideoListItem>{

            override fun onNext(t: HotVideoListItem?) {
                if(t != null){
                    // Pages with an empty root are not forwarded to the view. The caller's page
                    // number and the server total, converted to a string, go with each non-empty
                    // page.
                    if(t.root!!.size > 0){
                        videView!!.setHotVideoList(t, page, t.total.toString())
                    }

                }
            }

        }
        var util : RetrofitUtil = RetrofitUtil.builder("http://api.example")
        // The int page is sent as a string, while limit passes through unchanged from the caller.
        util.searchHotVideoList(msgdata, msgdatasignlist, page.toString(), limit,     NoProgressSubscriber(listener, liveApplication.instance()))
    }

    fun searchVideoAgent(agentvideo: String, page: Int){
        // Only the first page shows the indicator. For example, page 0 shows it and page 1 loads
        // silently, though every response still calls HideLodding.
        if(page == 0){
            videView!!.ShowLodding("")
        }
        var map: HashMap<String, Any> = HashMap<String, Any>()
        map.put("videotypeid", "")
        map.put("agentvideo", agentvideo)
        map.put("userid", liveApplication.mUserInfo!!.userid!!)
        var msgdata = Utils.encryptSha(Utils.transMapToString(map,liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        Log.d("msgdata", msgdata)
        // request signature: MD5 of the shared key followed by the encrypted payload
        var msgdatasign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        var msgdatasignlist = URLEncoder.encode(msgdatasign, "utf-8");

        var listener = object : SubscriberOnIntroNextListener<videoSearchItem>{
            override fun onError(e: Throwable?) {
                videView!!.HideLodding()
            }
            override fun onNext(t: videoSearchItem?) {
                // Hidden before the result is checked, so the indicator closes even when root is
                // empty and nothing is forwarded.
                videView!!.HideLodding()
                if(t != null){
                    if(t.root!!.size > 0){
                        videView!!.setAgentVideoList(t, page, t.total.toString())
                    }
                }
            }

        }
        var util : RetrofitUtil = RetrofitUtil.builder("http://api.example")
        // Page size is fixed at 20 here, unlike getHotVideoList, which takes its limit from the
        // caller.
        util.searchVideoresult(msgdata, msgdatasignlist, page.toString(), "20",NoIntroProgressSubscriber(listener, liveApplication.instance()))
    }
}
