/*
 * Fetches banner ads and pages of the live video list from a remote API and passes the results to
 * the LiveListView given to the constructor. Both requests build a parameter map and turn it into
 * a string with Utils.transMapToString. They pass that string through Utils.encryptSha, sign it
 * with MD5 and URL-encode the signature. Responses arrive in subscriber callbacks and reach the
 * view only when non-null.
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
import com.eltevan.ldjliveapp.entity.liveListItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.LiveListView

import java.net.URLEncoder

/**
 * 直播列表数据逻辑处理
 */
class LiveListPresenter(view : LiveListView): BasePresenter {
    /**
     * Set once in init and dereferenced with !! inside the callbacks, so it must be non-null
     * whenever a response arrives.
     */
    var videView : LiveListView?=null
    init {
        this.videView=view
    }
    /**
     * 获取banner广告位信息
     */
    fun getBannerData(){
        var hashMap= HashMap<String, Any>()
        hashMap.put("adtypecode","LIVE_BANNER")
        val msgdata=Utils.encryptSha(Utils.transMapToString(hashMap,liveApplication.instance().applicationContext),Constants.AESPASSWORD)
        Log.d("msgdata",msgdata)
        // The signature hashes the constant followed by the encrypted payload, so it must be
        // computed after msgdata and changes whenever the payload does.
        val msgdatasign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        val msgdatasignUnidecode = URLEncoder.encode(msgdatasign, "UTF-8")
         RetrofitUtil.builder("http://api.livelist.example").searchSysadpicture(msgdata,msgdatasignUnidecode,NoIntroProgressSubscriber(object :SubscriberOnIntroNextListener<bannerItem>{
            override fun onNext(t: bannerItem?) {
                // The banner is shown only when success is exactly the string "true";
                // TextUtils.equals returns false for a null success.
                if(t!=null&&TextUtils.equals("true",t!!.success)){
                        videView!!.setBanner(t)
                }
            }

            override fun onError(e: Throwable?) {

            }
        },liveApplication.instance()))
    }

    /**
     * 初始化直播列表信息，或者加载直播列表信息
     */
    fun getVideoList(page:Int){
        // Only the first page shows the loading indicator; later pages load without it.
        if(page==0)
            videView!!.ShowLodding("")
        var hashMap= HashMap<String, Any>()
        //如果已经登录了，就把userid传给后台
        if(liveApplication.mUserInfo!=null){
            // The userid is sent only when logged in; otherwise the map stays empty.
            hashMap.put("userid",liveApplication.mUserInfo!!.userid!!)
        }
        val msgdata=Utils.encryptSha(Utils.transMapToString(hashMap,liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        val msgdatasign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        val msgdatasignUnidecode = URLEncoder.encode(msgdatasign, "UTF-8")
        Log.d("msgdata", msgdata)
        Log.d("msgdatasign", msgdatasignUnidecode)
        Log.d("url","msgdata="+msgdata+"msgdatasign="+msgdatasignUnidecode)
        RetrofitUtil.builder( "http://api.livelist.example").searchVideoList(msgdata,msgdatasignUnidecode,page,NoProgressSubscriber(object :SubscriberOnNextListener<liveListItem?>{
            override fun onNext(t: liveListItem?) {
                if (t!=null){
                    videView!!.setLiveList(t,page)
                }
                // On page 0 the indicator is hidden after any onNext, even a null result.
                if(page==0)
                    videView!!.HideLodding()
            }

        },liveApplication.instance()))
    }
    /**
     * Does nothing here; loading is shown through the view's ShowLodding and HideLodding instead.
     */
    override fun showLoading(msg: String) {
    }
}
