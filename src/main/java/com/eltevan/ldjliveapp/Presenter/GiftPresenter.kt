/*
 * Sends gift requests for a live session and hands the parsed replies to a GiftView: searching
 * gifts, giving a gift and looking up a user. Each method puts its parameters in a HashMap and
 * flattens it with Utils.transMapToString. It passes that string through Utils.encryptSha with
 * Constants.AESPASSWORD to get msgdata, signs msgdata, and calls a RetrofitUtil endpoint with
 * both. Replies arrive in a SubscriberOnNextListener wrapped in a NoProgressSubscriber, whose
 * onNext decides whether the view is told.
 */
package com.eltevan.ldjliveapp.Presenter

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.qualavia.httputils.utils.LogUtil
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.GiftItem
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.GiftView
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class GiftPresenter(var giftView: GiftView) :
        BasePresenter {
    override fun showLoading(msg: String) {

    }

    fun searchLiveGift(livegiftid:String?,livegiftname:String?){
        val kv=HashMap<String,Any>()
        // Null, empty or whitespace-only filters are left out of the map; if both are left out, an
        // empty map is encoded and sent.
        livegiftid?.let { if(!it.isNullOrBlank()) kv.put("livegiftid",it) }
        livegiftname?.let { if(!it.isNullOrBlank()) kv.put("livegiftname",it) }
        val data=Utils.transMapToString(kv,liveApplication.instance().applicationContext)
        val msgdata=Utils.encryptSha(data,Constants.AESPASSWORD)
        // The signature is the MD5 of SHA512PASSWORD followed by msgdata, URL-encoded as UTF-8, so
        // it must be computed after encryption and covers the exact string sent as msgdata.
        val sign= URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD+msgdata),"UTF-8")
        val retrofitUtil=RetrofitUtil.builder("http://liveserver.example")
        retrofitUtil.searchLiveGift(msgdata,sign, NoProgressSubscriber(object : SubscriberOnNextListener<GiftItem>{
            override fun onNext(t: GiftItem) {
                LogUtil.d("detail"+t.success)
                // The match is case-sensitive: a null success or "TRUE" is ignored and the view
                // gets no callback.
                if(TextUtils.equals("true",t.success))
                    giftView?.onReceiveGifts(t)
            }
        },liveApplication.instance() as Context))
    }

    fun giveGift(liveid:String,userid:String,livegiftid:String,giftinfo:String){
        val kv=HashMap<String,Any>().apply {
            put("liveid",liveid)
            put("userid",userid)
            // A non-empty livegiftid wins and giftinfo is dropped; only an empty livegiftid sends
            // giftinfo. Unlike searchLiveGift, a whitespace-only id such as " " counts as
            // non-empty here.
            if(!TextUtils.isEmpty(livegiftid)){
                put("livegiftid",livegiftid)
            }else{
                put("giftinfo",giftinfo)
            }

        }
        val data=Utils.transMapToString(kv,liveApplication.instance().applicationContext)
        val msgdata=Utils.encryptSha(data,Constants.AESPASSWORD)
        val sign= URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD+msgdata),"UTF-8")
        val retrofitUtil=RetrofitUtil.builder("http://liveserver.example")
        retrofitUtil.addLivegivegift(msgdata,sign,NoProgressSubscriber(object:SubscriberOnNextListener<baseResponse>{
            override fun onNext(t: baseResponse) {
                // Exceptions thrown by the view's handler are caught and logged here, so they do
                // not escape onNext.
                try{
                    giftView?.onGiveGift(t)
                }catch (ex:Exception){
                    Log.d("giveGift",ex.message)
                    ex.printStackTrace()
                }

            }
        },liveApplication.instance() as Context))
    }

    /**
     * URLEncoder.encode with a charset name declares UnsupportedEncodingException, and this
     * annotation passes it on to Java callers.
     */
    @Throws(UnsupportedEncodingException::class)
    fun getUserInfo(info:userInfoItem.userInfo){
        val kv=HashMap<String,Any>().apply {
            // A null userid throws NullPointerException here, before any request is made; nickname
            // and mobilephone go out as empty strings.
            put("userid", info.userid!!)
            put("nickname","")
            put("mobilephone","")
        }
        val data=Utils.transMapToString(kv,liveApplication.instance().applicationContext)
        val msgdata=Utils.encryptSha(data,Constants.AESPASSWORD)
        Log.d("msgdata",msgdata)
        val sign=URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD+msgdata),"UTF-8")
        val subscriberOnNextListener=object:SubscriberOnNextListener<userInfoItem>{
            override fun onNext(t: userInfoItem?) {
                if(t!=null && TextUtils.equals("true",t.success)){
                    // Only the first entry of root reaches the view; an empty list gives no
                    // callback, while a null root throws.
                    t.root!!.firstOrNull()?.let { giftView!!.setUserInfo(it) }
                }
            }
        }
        val retrofitUtil=RetrofitUtil.builder("http://liveserver.example")
        retrofitUtil.searchUsrinfo(msgdata,sign, NoProgressSubscriber(subscriberOnNextListener,liveApplication.instance() as Context))
    }


}
