/*
 * Drives the video detail screen's network calls. Each public method packs its arguments into a
 * map and encrypts the serialized map with Constants.AESPASSWORD. It signs the encrypted text with
 * an MD5 of Constants.SHA512PASSWORD prepended to it, and sends both through a freshly built
 * RetrofitUtil. Each response returns through a SubscriberOnNextListener wrapped in
 * NoProgressSubscriber, whose onNext passes the result to the VideoDetailView given at
 * construction. That view reference is the only shared state, so the methods can be called in any
 * order, though most read the logged-in user's id from liveApplication.mUserInfo.
 */
package com.eltevan.ldjliveapp.Presenter

import android.text.TextUtils
import android.util.Log

import com.qualavia.httputils.utils.ToastUtil
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.VideoDetailItem
import com.eltevan.ldjliveapp.entity.Videokindauth
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.commentItem
import com.eltevan.ldjliveapp.entity.videolist
import com.eltevan.ldjliveapp.entity.videotyperefItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.VideoDetailView

import java.net.URLEncoder

class VideoDetailPresenter(view: VideoDetailView) : BasePresenter {

    /**
     * Left empty, so this presenter never shows a loading message itself.
     */
    override fun showLoading(msg: String) {
    }


    /**
     * Set once in init and dereferenced with !! in every callback, so setting it to null later
     * makes the next arriving response throw.
     */
    var videView:VideoDetailView? = null

    init {

        this.videView = view

    }


    /**
     * Requests one video's details for the current user. Only element 0 of the returned root list
     * reaches setVideoContent; a null response or an empty list is dropped silently.
     */
    public fun getVideoDetail(videoid:String){

        val params: MutableMap<String, Any> = HashMap()
        params["videoid"] = videoid.toString()
        // Throws NullPointerException if user info or its user id is not loaded; the same holds in
        // every method that reads mUserInfo.
        params["userid"] = liveApplication.mUserInfo!!.userid!!

        var msgData = Utils.transMapToString(params, liveApplication.instance().getApplicationContext())
        // The signature is computed over this encrypted string, not the plain map, so msgDataStr
        // and signature must be sent together unchanged as a matching pair.
        var msgDataStr:String = Utils.encryptSha(msgData, Constants.AESPASSWORD)
        Log.d("msgdata", msgDataStr)
        var signature = MD5.toMD5(Constants.SHA512PASSWORD + msgDataStr)
        // URL-encoded as UTF-8 before being handed to the request; every method below repeats
        // these same encrypt, log, sign and encode steps.
        signature = URLEncoder.encode(signature,"UTF-8")


        var util = RetrofitUtil.builder("http://api.video.example")
        val subscriber = object : SubscriberOnNextListener<VideoDetailItem> {
            override fun onNext(response: VideoDetailItem?) {
                if(response!=null){
                    if(response.root!!.size>0){
                        videView!!.setVideoContent(response.root!!.get(0));

                    }
                }
            }
        }

        util.searchVideoDetail(msgDataStr, signature, NoProgressSubscriber(
                subscriber, liveApplication.instance()))

    }


    /**
     * Fetches one page of comments and sends no user id. page goes both into the request and back
     * to setVideoComment, so the view receives the page number alongside the data.
     */
    public fun getCommentList(videoid:String,commentreplyid:String,page:Int){

        val params: MutableMap<String, Any> = HashMap()
        params["videoid"] = videoid.toString()
        params["commentreplyid"] = commentreplyid.toString()

        var msgData = Utils.transMapToString(params, liveApplication.instance().getApplicationContext())
        var msgDataStr:String = Utils.encryptSha(msgData, Constants.AESPASSWORD)
        Log.d("msgdata", msgDataStr)
        var signature = MD5.toMD5(Constants.SHA512PASSWORD + msgDataStr)
        signature = URLEncoder.encode(signature,"UTF-8")


        var util = RetrofitUtil.builder("http://api.video.example")
        val subscriber = object : SubscriberOnNextListener<commentItem> {
            override fun onNext(response: commentItem?) {
                if(response!=null){

                    videView!!.setVideoComment(response, page);

                }
            }
        }

        util.searchVideoComment(msgDataStr, signature,page, NoProgressSubscriber(
                subscriber, liveApplication.instance()))

    }

    /**
     * The user id comes from the caller rather than mUserInfo, so this is the one method that
     * reads the user id from an argument instead of mUserInfo.
     */
    public fun addComment(videoid:String,comment:String,isanonymous:String,userid:String){

        // A null or empty comment sends no request and only shows a toast prompt.
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.showToast(liveApplication.instance(), "请输入评论内容")
        } else {
            val params: MutableMap<String, Any> = HashMap()
            params["videoid"] = videoid.toString()
            params["comment"] = comment.toString()
            params["isanonymous"] = isanonymous.toString()
            params["userid"] = userid

            var msgData = Utils.transMapToString(params, liveApplication.instance().getApplicationContext())
            var msgDataStr:String = Utils.encryptSha(msgData, Constants.AESPASSWORD)
            Log.d("msgdata", msgDataStr)
            var signature = MD5.toMD5(Constants.SHA512PASSWORD + msgDataStr)
            signature = URLEncoder.encode(signature,"UTF-8")


            var util = RetrofitUtil.builder("http://api.video.example")
            val subscriber = object : SubscriberOnNextListener<baseResponse> {
                override fun onNext(response: baseResponse?) {
                    if(response!=null){

                        // The view receives the raw baseResponse and decides what the result
                        // means.
                        videView!!.setAddComment(response);
                    }
                }
            }

            util.addVideoComment(msgDataStr, signature, NoProgressSubscriber(
                    subscriber, liveApplication.instance()))
        }
    }


    /**
     * Requests entries related to a video for the current user; page is passed to the request and
     * returned to setVideotyperef with the response.
     */
    public fun getVideotyperef(videoid:String,page:Int){

        val params: MutableMap<String, Any> = HashMap()
        params["videoid"] = videoid.toString()
        params["userid"] = liveApplication.mUserInfo!!.userid!!

        var msgData = Utils.transMapToString(params, liveApplication.instance().getApplicationContext())
        var msgDataStr:String = Utils.encryptSha(msgData, Constants.AESPASSWORD)
        Log.d("msgdata", msgDataStr)
        var signature = MD5.toMD5(Constants.SHA512PASSWORD + msgDataStr)
        signature = URLEncoder.encode(signature,"UTF-8")


        var util = RetrofitUtil.builder("http://api.video.example")
        val subscriber = object : SubscriberOnNextListener<videotyperefItem> {
            override fun onNext(response: videotyperefItem?) {
                if(response!=null){

                    videView!!.setVideotyperef(response,page);
                }
            }
        }

        util.searchVideotyperef(msgDataStr, signature,page, NoProgressSubscriber(
                subscriber, liveApplication.instance()))

    }


    /**
     * Despite its name, this method sends the request through setUserfavorite and hands the result
     * to the view's setavorite.
     */
    public fun getFavoritestatus(videoid:String,favoritetype:String){

        val params: MutableMap<String, Any> = HashMap()
        // The video id travels under the key favoriterefid, so the same call can refer to whatever
        // favoritetype names.
        params["favoriterefid"] = videoid.toString()
        params["favoritetype"] = favoritetype.toString()
        params["userid"] = liveApplication.mUserInfo!!.userid!!

        var msgData = Utils.transMapToString(params, liveApplication.instance().getApplicationContext())
        var msgDataStr:String = Utils.encryptSha(msgData, Constants.AESPASSWORD)
        Log.d("msgdata", msgDataStr)
        var signature = MD5.toMD5(Constants.SHA512PASSWORD + msgDataStr)
        signature = URLEncoder.encode(signature,"UTF-8")


        var util = RetrofitUtil.builder("http://api.video.example")
        val subscriber = object : SubscriberOnNextListener<baseResponse> {
            override fun onNext(response: baseResponse?) {
                if(response!=null){

                    videView!!.setavorite(response);
                }
            }
        }

        util.setUserfavorite(msgDataStr, signature, NoProgressSubscriber(
                subscriber, liveApplication.instance()))

    }

    /**
     * videokind is never sent; it is only handed back to setVideokindauth together with videoid
     * once a non-empty response arrives.
     */
    public fun getVideokindauth(videoid:String,videokind:String){

        val params: MutableMap<String, Any> = HashMap()
        params["videoid"] = videoid.toString()
        params["userid"] = liveApplication.mUserInfo!!.userid!!

        var msgData = Utils.transMapToString(params, liveApplication.instance().getApplicationContext())
        var msgDataStr:String = Utils.encryptSha(msgData, Constants.AESPASSWORD)
        Log.d("msgdata", msgDataStr)
        var signature = MD5.toMD5(Constants.SHA512PASSWORD + msgDataStr)
        signature = URLEncoder.encode(signature,"UTF-8")


        var util = RetrofitUtil.builder("http://api.video.example")
        val subscriber = object : SubscriberOnNextListener<Videokindauth> {
            override fun onNext(response: Videokindauth?) {
                if(response!=null){

                    // An empty root list is treated as no permission: the user sees a toast and
                    // the view is not called.
                    if(response.root!!.size>0){
                        videView!!.setVideokindauth(response,videoid,videokind);
                    }else{
                        ToastUtil.showToast(liveApplication.instance(),"您无权限观看此视频。"
                        )

                    }
                }
            }
        }

        util.searchVideokindauth(msgDataStr, signature, NoProgressSubscriber(
                subscriber, liveApplication.instance()))

    }


    /**
     * Exception is declared for Java callers; the body itself only calls URLEncoder.encode, which
     * declares UnsupportedEncodingException.
     */
    @Throws(Exception::class)
    public fun GetVideoinfo(videourl:String){

        val params: MutableMap<String, Any> = HashMap()
        // Unlike the other methods, the request is keyed by a video URL instead of a video id.
        params["videourl"] = videourl
        params["userid"] = liveApplication.mUserInfo!!.userid!!

        var msgData = Utils.transMapToString(params, liveApplication.instance().getApplicationContext())
        var msgDataStr:String = Utils.encryptSha(msgData, Constants.AESPASSWORD)
        Log.d("msgdata", msgDataStr)
        var signature = MD5.toMD5(Constants.SHA512PASSWORD + msgDataStr)
        signature = URLEncoder.encode(signature,"UTF-8")


        var util = RetrofitUtil.builder("http://api.video.example")
        val subscriber = object : SubscriberOnNextListener<videolist> {
            override fun onNext(response: videolist?) {
                // A null response throws here via !!. success is compared as the string "true",
                // and any other value shows the server's msg as a toast.
                if(TextUtils.equals(response!!.success,"true")){
                    // A successful response with an empty videolist is dropped without notifying
                    // the view.
                    if(response.videolist!!.size>0){
                        videView!!.setVideoinfo(response);
                    }
                }else{
                    ToastUtil.showToast(liveApplication.instance(),response.msg)
                }
            }
        }

        util.getVideoinfo(msgDataStr, signature, NoProgressSubscriber(
                subscriber, liveApplication.instance()))

    }


    public fun addVideodemand(videoid:String){

        val params: MutableMap<String, Any> = HashMap()
        params["videoid"] = videoid.toString()
        // The same videoid value is sent under both the videoid and voiceid keys.
        params["voiceid"] = videoid.toString()
        params["userid"] = liveApplication.mUserInfo!!.userid!!

        var msgData = Utils.transMapToString(params, liveApplication.instance().getApplicationContext())
        var msgDataStr:String = Utils.encryptSha(msgData, Constants.AESPASSWORD)
        Log.d("msgdata", msgDataStr)
        var signature = MD5.toMD5(Constants.SHA512PASSWORD + msgDataStr)
        signature = URLEncoder.encode(signature,"UTF-8")


        val util = RetrofitUtil.builder("http://api.video.example")
        // This listener ignores the response, so neither success nor failure of the request ever
        // reaches the view.
        val subscriber = AddVideodemandUserInfoListener();

        util.addVideodemand(msgDataStr, signature, NoProgressSubscriber(
                subscriber, liveApplication.instance()))

    }


}
