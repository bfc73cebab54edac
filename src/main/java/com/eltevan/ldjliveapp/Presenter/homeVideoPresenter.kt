/*
 * Fetches the home video banner and paged video lists and forwards them to a homeVideoView. Both
 * methods build a parameter map, derive msg and data from it the same way as the other presenters,
 * and hand a subscriber to a RetrofitUtil call. The banner path uses NoIntroProgressSubscriber,
 * whose listener also has an onError hook, while the list path uses NoProgressSubscriber.
 */
package com.eltevan.ldjliveapp.Presenter

import android.text.TextUtils
import android.util.Log

import com.qualavia.httputils.api.vo.bannerItem
import com.qualavia.httputils.utils.ToastUtil
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoIntroProgressSubscriber
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnIntroNextListener
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.videoListItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.homeVideoView

import java.net.URLEncoder
import java.util.HashMap

class homeVideoPresenter(view: homeVideoView) :BasePresenter{
    /**
     * Set straight from the constructor argument; callbacks dereference it with !!.
     */
    var videView: homeVideoView? = view
    override fun showLoading(msg: String) {
    }
    fun getBannerData(){
        val map = HashMap<String,Any?>()
        map.put("adtypecode","VIDEO_BANNER")
        val msg = Utils.encryptSha(Utils.transMapToString(map,liveApplication.instance().applicationContext),Constants.AESPASSWORD)
        Log.d("msgdata",msg)
        val msgdata = MD5.toMD5(Constants.SHA512PASSWORD+msg)
        val data = URLEncoder.encode(msgdata, "UTF-8")
        val http = NoIntroProgressSubscriber<bannerItem>(object :SubscriberOnIntroNextListener<bannerItem>{
            override fun onNext(t: bannerItem?) {
                if (t!=null){
                    // TextUtils.equals is null-safe, so a missing success value means no banner is
                    // shown; only the exact string "true" passes.
                    if (TextUtils.equals("true",t.success)){
                        videView!!.setBanner(t)
                    }
                }
            }

            // Errors are swallowed, and the view is not called.
            override fun onError(e: Throwable?) {
            }
        },liveApplication.instance())
        RetrofitUtil.builder("http://api.example").searchSysadpicture(msg,data,http)
    }

    /**
     * 视频列表
     */
    fun getVideoList(page:Int,agentvideo:String){
        val map = HashMap<String,Any?>()
        map.put("agentvideo",agentvideo)
        map.put("userid",liveApplication.mUserInfo!!.userid!!)
        val msg = Utils.encryptSha(Utils.transMapToString(map,liveApplication.instance().applicationContext),Constants.AESPASSWORD)
        val msgdata = MD5.toMD5(Constants.SHA512PASSWORD+msg)
        val data = URLEncoder.encode(msgdata, "UTF-8")
        val http = NoProgressSubscriber<videoListItem>(object :SubscriberOnNextListener<videoListItem>{
            override fun onNext(t: videoListItem?) {
                if (t!=null){
                    // An errorcode of "9999" shows the server's msg as a toast and leaves the list
                    // untouched; any other code, including null, goes to setVideoList.
                    if (TextUtils.equals("9999",t.errorcode))
                        ToastUtil.showToast(liveApplication.instance().applicationContext,t.msg)
                    else
                        videView!!.setVideoList(t.root!!,page,t.total.toString())
                }
            }
        },liveApplication.instance())
        RetrofitUtil.builder("http://api.example").searchVideotype(msg,data,page.toString(),http)
    }
}
