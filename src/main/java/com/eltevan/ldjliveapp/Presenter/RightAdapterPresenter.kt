/*
 * Grants or revokes a user's live-room permission for an adapter item, then reports the server's
 * answer to a RightAdapterView. Both methods build the same three-field map of room id, user id
 * and permission type and turn it into a string. They encrypt that string, sign the encrypted text
 * with MD5 behind a secret prefix, and send it through RetrofitUtil. The only differences are the
 * endpoint and the view callback that receives the reply. type and pos are not sent to the server;
 * they are handed back so the view can update the matching row.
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
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.RightAdapterView
import java.net.URLEncoder

class RightAdapterPresenter (view: RightAdapterView) : BasePresenter {
    var videView: RightAdapterView? = null
    init {
        videView = view
    }

    fun getAddLiveauth(liveid:String,userId:String,type:String,pos:Int){
        val params = HashMap<String, Any>()
        params["liveid"] = liveid
        params["userid"] = userId
        params["liveauthtype"] = type
        var oPams = Utils.transMapToString(params, liveApplication.instance().applicationContext)
        // Logs the request text before it is encrypted.
        Log.d("sRequest",oPams)
        oPams = Utils.encryptSha(oPams, Constants.AESPASSWORD)
        // The signature covers the encrypted text, not the plain parameters.
        var sign =  MD5.toMD5(Constants.SHA512PASSWORD + oPams)
        sign = URLEncoder.encode(sign,"UTF-8")
        val observer = object : SubscriberOnNextListener<baseResponse> {
            override fun onNext(t: baseResponse?) {
                if (t != null) {
                    videView!!.setAddLiveauth(t,type,pos)
                }
            }
        }
        RetrofitUtil.builder("http://api.example").addLiveauth(oPams, sign,
                NoProgressSubscriber(observer, liveApplication.instance()))
    }

    /**
     * Mirrors getAddLiveauth with the same parameters, but calls delLiveauth and reports through
     * setDelLiveauth.
     */
    fun getDelLiveauth(liveid:String,userId:String,type:String,pos:Int){
        val params = HashMap<String, Any>()
        params["liveid"] = liveid
        params["userid"] = userId
        params["liveauthtype"] = type
        var oPams = Utils.transMapToString(params, liveApplication.instance().applicationContext)
        Log.d("sRequest",oPams)
        oPams = Utils.encryptSha(oPams, Constants.AESPASSWORD)
        var sign =  MD5.toMD5(Constants.SHA512PASSWORD + oPams)
        sign = URLEncoder.encode(sign,"UTF-8")
        val observer = object : SubscriberOnNextListener<baseResponse> {
            override fun onNext(t: baseResponse?) {
                if (t != null) {
                    videView!!.setDelLiveauth(t,type,pos)
                }
            }
        }
        RetrofitUtil.builder("http://api.example").delLiveauth(oPams, sign,
                NoProgressSubscriber(observer, liveApplication.instance()))
    }


    /**
     * Left empty; results reach the view only through the setAddLiveauth and setDelLiveauth
     * callbacks.
     */
    override fun showLoading(msg: String) {

    }

}
