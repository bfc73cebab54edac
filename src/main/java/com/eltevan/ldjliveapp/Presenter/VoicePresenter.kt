/*
 * Sends voice requests for a VoiceView and hands the results back to it. Every method follows one
 * path: put voiceid and the current user's userid into a map, turn the map into msg with
 * Utils.encryptSha and Constants.AESPASSWORD, build data from MD5.toMD5 of
 * Constants.SHA512PASSWORD plus msg, URL-encode data, then pass msg, data and a
 * NoProgressSubscriber to a RetrofitUtil call. The view is stored at construction and used only
 * inside the subscriber callbacks.
 */
package com.eltevan.ldjliveapp.Presenter

import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.voiceItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.VoiceView

import java.net.URLEncoder
import java.util.HashMap

class VoicePresenter(view: VoiceView) :BasePresenter{
    /**
     * Nullable and mutable, so every callback dereferences it with !!; if it is set to null before
     * a response arrives, that callback throws.
     */
    var videView:VoiceView? = null
    init {
        videView=view
    }
    override fun showLoading(msg: String) {
    }

    /**
     * 语音详情
     */
    fun getVoiceDetail(voicetitle: String,livetype: String,voiceid: String,page:Int ){
        // Only page 0 shows the loading indicator; later pages load without it.
        if (page==0){
            videView!!.ShowLodding("")
        }
        val map = HashMap<String,Any?>()
        map.put("voiceid",voiceid)
        // Requires liveApplication.mUserInfo and its userid to be non-null; otherwise !! throws
        // before any request is made.
        map.put("userid",liveApplication.mUserInfo!!.userid!!)
        val msg = Utils.encryptSha(Utils.transMapToString(map,liveApplication.instance().applicationContext),Constants.AESPASSWORD)
        // data is computed from msg, so both must come from the same map and be sent together.
        val msgdata = MD5.toMD5(Constants.SHA512PASSWORD+msg)
        val data = URLEncoder.encode(msgdata, "UTF-8")
        val http = NoProgressSubscriber<voiceItem>(object :SubscriberOnNextListener<voiceItem>{
            override fun onNext(t: voiceItem?) {
                if (t!=null){
                    videView!!.setVoiceList(t,page)
                }
                // Hiding sits outside the null check, so page 0 hides the indicator even when the
                // result is null, pairing with the ShowLodding call above.
                if (page==0){
                    videView!!.HideLodding()
                }
            }
        },liveApplication.instance())
        // The page is sent as its decimal string, e.g. page 2 becomes "2".
        RetrofitUtil.builder("http://api.example").SearchVoice(msg,data,page.toString(),http)
    }

    /**
     * 语音浏览记录
     */
    fun addVoicewatchrecord(voiceid:String,userid:String){
        val map = HashMap<String,Any?>()
        map.put("voiceid",voiceid)
        map.put("userid",liveApplication.mUserInfo!!.userid!!)
        val msg = Utils.encryptSha(Utils.transMapToString(map,liveApplication.instance().applicationContext),Constants.AESPASSWORD)
        val msgdata = MD5.toMD5(Constants.SHA512PASSWORD+msg)
        val data = URLEncoder.encode(msgdata, "UTF-8")
        val http = NoProgressSubscriber<baseResponse>(object :SubscriberOnNextListener<baseResponse>{
            // The response is not used; nothing is reported back to the view.
            override fun onNext(t: baseResponse?) {

            }
        },liveApplication.instance())
        RetrofitUtil.builder("http://api.example").addVoicewatchrecord(msg,data,http)
    }

    /**
     *    语音点赞
     */
    fun setVoicelike(voiceid:String,userid:String){
        val map = HashMap<String,Any?>()
        map.put("voiceid",voiceid)
        map.put("userid",liveApplication.mUserInfo!!.userid!!)
        val msg = Utils.encryptSha(Utils.transMapToString(map,liveApplication.instance().applicationContext),Constants.AESPASSWORD)
        val msgdata = MD5.toMD5(Constants.SHA512PASSWORD+msg)
        val data = URLEncoder.encode(msgdata, "UTF-8")
        val http = NoProgressSubscriber<baseResponse>(object :SubscriberOnNextListener<baseResponse>{
            override fun onNext(t: baseResponse?) {
                // t!! throws if the call delivers a null response, unlike getVoiceDetail, which
                // skips a null result.
                videView!!.setLike(t!!)
            }
        },liveApplication.instance())
        RetrofitUtil.builder("http://api.example").setVoicelike(msg,data,http)
    }

    /**
     * Only affects Java callers; URLEncoder.encode below declares UnsupportedEncodingException.
     */
    @Throws(Exception::class)
    fun AddVoicedownrecord(voiceid:String,userid:String){
        val map = HashMap<String,Any?>()
        map.put("voiceid",voiceid)
        map.put("userid",liveApplication.mUserInfo!!.userid!!)
        val msg = Utils.encryptSha(Utils.transMapToString(map,liveApplication.instance().applicationContext),Constants.AESPASSWORD)
        val msgdata = MD5.toMD5(Constants.SHA512PASSWORD+msg)
        val data = URLEncoder.encode(msgdata, "UTF-8")
        val http = NoProgressSubscriber<baseResponse>(object :SubscriberOnNextListener<baseResponse>{
            override fun onNext(t: baseResponse?) {
                videView!!.setLike(t!!)
            }
        },liveApplication.instance())
        RetrofitUtil.builder("http://api.example").addVoicedownrecord(msg,data,http)
    }
}
