/*
 * Fetches a system ad picture sized for the device screen and hands the result to an IntroView.
 * getSysadpicture picks one of three picture sizes from the display metrics, puts adtypecode and
 * that size into a map, builds msgdata and its MD5 signature the same way the other presenters do,
 * and calls searchSysadpicture with a NoIntroProgressSubscriber. Both the success and error
 * callbacks end in setSysadItem, so the view receives a bannerItem whether the request succeeds or
 * fails, except when a null item arrives.
 */
package com.eltevan.ldjliveapp.Presenter

import android.text.TextUtils

import com.qualavia.httputils.api.vo.bannerItem
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoIntroProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnIntroNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.IntroView

import java.net.URLEncoder
import java.util.HashMap

class IntroPresenter(view: IntroView) : BasePresenter {
    var videView:IntroView? = view

    public fun getSysadpicture(adtypecode:String){
        // Default size, used for screens at or above 1080x1920 and for any screen that fits
        // neither smaller band, e.g. 720x1000 or 320x480.
        var picwidth = 1080
        var picheight = 1920
        var dm = liveApplication.instance().getResources().getDisplayMetrics()
        var screenWidth = dm.widthPixels// 获取屏幕分辨率宽度
        var screenHeight = dm.heightPixels

        // 按屏幕分辨率选择广告图尺寸
        if ((screenWidth >= 480 && screenHeight >= 800) && (screenWidth < 720 && screenHeight < 1280)){
            // Both dimensions must fall in the band: 600x1000 gets 480x800, while 600x1400 fails
            // height < 1280, also fails the next band, and keeps 1080x1920.
            picwidth = 480
            picheight = 800
        }else if ((screenWidth >= 720 && screenHeight >= 1280) && (screenWidth < 1080 && screenHeight < 1920)){
            // 800x1280 lands here; 720x1920 does not, since height must stay below 1920, so it
            // keeps the default.
            picwidth = 720
            picheight = 1280
        }
        var map = HashMap<String,Any>()
        map.put("adtypecode",adtypecode)
        map.put("picwidth",picwidth.toString())
        map.put("picheight",picheight.toString())
        var msgdata = Utils.encryptSha(Utils.transMapToString(map,liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        var msgdataSign = MD5.toMD5(Constants.SHA512PASSWORD+msgdata)
        msgdataSign = URLEncoder.encode(msgdataSign,"UTF-8")
        var subscriberOnNextListener = object :SubscriberOnIntroNextListener<bannerItem>{
            override fun onNext(t: bannerItem?) {
                // A null item leaves the view untouched; any non-null item is passed on whatever
                // its success field holds, so the view must check success itself.
                if (t != null) {
                    if (TextUtils.equals("true",t.success)){
                        videView!!.setSysadItem(t)
                    }else{
                        videView!!.setSysadItem(t)
                    }
                }


            }

            // A failed request becomes a new bannerItem with success set to "false", letting the
            // view treat transport failure like a negative reply.
            override fun onError(e: Throwable?) {
                var bannerItem = bannerItem()
                bannerItem.success = "false"
                videView!!.setSysadItem(bannerItem)
            }
        }
        var requtil = RetrofitUtil.builder("http://api.example")
        requtil.searchSysadpicture(msgdata,msgdataSign,NoIntroProgressSubscriber(subscriberOnNextListener,liveApplication.instance()))
    }

    override fun showLoading(msg: String) {

    }
}
