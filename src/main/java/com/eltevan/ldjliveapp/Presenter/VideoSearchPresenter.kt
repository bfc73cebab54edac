/*
 * Runs video searches and per-video permission checks against a remote API and passes the results
 * to a VideoSearchView. Each request follows the same steps. Its parameters go into a map, which
 * is turned into one encrypted string. A sign is built as the MD5 of a constant prefix plus that
 * string. Both go to a RetrofitUtil call, and its NoProgressSubscriber hands the response to
 * onNext. The view is stored in videView at construction, and both requests need
 * liveApplication.mUserInfo with a userid already set.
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
import com.eltevan.ldjliveapp.entity.Videokindauth
import com.eltevan.ldjliveapp.entity.videoSearchItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.VideoSearchView

import java.net.URLEncoder

class VideoSearchPresenter(view: VideoSearchView) : BasePresenter {
    /**
     * Set once in init from the constructor argument; every callback dereferences it with !!, so
     * it must stay non-null while requests are in flight.
     */
    var videView: VideoSearchView? = null

    init {
        videView = view
    }

    override fun showLoading(msg: String) {

    }

    /**
     * pid becomes videotypeid and searchKeyword becomes videoname inside the encrypted payload,
     * while page and a fixed page size of "10" travel as separate plain arguments.
     */
    fun getVideoList(pid: String, searchKeyword:String, page:Int,agentvideo:String) {
        val map = mutableMapOf<String, Any>()
        map["videotypeid"] = pid
        // Throws if no user is stored or its userid is null, before any request is sent.
        map["userid"] = liveApplication.mUserInfo!!.userid!!
        map["videoname"] = searchKeyword
        map["agentvideo"] = agentvideo
        //明文字符串数据加密
        val data_str = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        Log.d("msgdata", data_str)

        // The sign is the MD5 of SHA512PASSWORD followed by the encrypted payload, then
        // URL-encoded as UTF-8 before it is passed with the request.
        var sign = MD5.toMD5(Constants.SHA512PASSWORD + data_str)
        sign = URLEncoder.encode(sign, "UTF-8")

        RetrofitUtil.builder("http://liveapi.example").searchVideoresult(data_str, sign, page.toString(), "10",
                NoProgressSubscriber(object : SubscriberOnNextListener<videoSearchItem> {
                    override fun onNext(t: videoSearchItem?) {
                        // A null response is ignored, so the view gets no call at all.
                        t?.let {
                            // root must be non-null. A non-empty list goes to the view with the
                            // page and the total as text: page 2 with total 35 gives
                            // setVideoList(root, 2, "35"). An empty list calls setVideoEmpty.
                            if (it.root!!.size > 0) {
                                videView!!.setVideoList(it.root!!, page,it.total.toString())
                            }else{
                                videView!!.setVideoEmpty()
                            }
                        }
                    }

                }, liveApplication.instance()))
    }
    /**
     * Same signing steps as getVideoList, but the payload holds only videoid and userid; videokind
     * is never sent and only travels back to the view with the result.
     */
    fun getVideokindauth(videoid:String,videokind:String) {
        val map = mutableMapOf<String, Any>()
        map["videoid"] = videoid
        map["userid"] = liveApplication.mUserInfo!!.userid!!
        //明文字符串数据加密
        val data_str = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        Log.d("msgdata", data_str)

        var sign = MD5.toMD5(Constants.SHA512PASSWORD + data_str)
        sign = URLEncoder.encode(sign, "UTF-8")

        RetrofitUtil.builder("http://liveapi.example").searchVideokindauth(data_str, sign,
                NoProgressSubscriber(object : SubscriberOnNextListener<Videokindauth> {
                    override fun onNext(t: Videokindauth?) {
                        t?.let {
                            // A non-empty root passes the whole response to the view; an empty one
                            // is reported through setVideoEmpty, the same call an empty search
                            // uses.
                            if (it.root!!.size > 0) {
                                videView!!.setVideokindauth(it,videoid,videokind)
                            }else{
                                videView!!.setVideoEmpty()
                            }
                        }
                    }

                }, liveApplication.instance()))
    }
}
