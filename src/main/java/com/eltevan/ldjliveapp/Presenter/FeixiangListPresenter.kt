/*
 * Fetches two things for a FeixiangView: banner pictures of a fixed ad type, and a paged,
 * filterable voice list for the logged-in user. Each request builds a parameter map, encrypts it,
 * signs the encrypted text with an MD5 over a constant prefix, URL-encodes the signature and
 * passes the pair to RetrofitUtil. Replies reach the view through callbacks. Those callbacks
 * dereference the shared videView with !!, so it must still be set when responses arrive.
 */
package com.eltevan.ldjliveapp.Presenter

import android.text.TextUtils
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
import com.eltevan.ldjliveapp.entity.voiceItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.FeixiangView
import java.net.URLEncoder
import java.util.HashMap

class FeixiangListPresenter(view: FeixiangView): BasePresenter {

    var videView:FeixiangView ?= view

    fun getBannerData(){
        var encryptContent: String
        var encrtptContent2: String
        val map = HashMap<String, Any>()

        // The ad type code is fixed and the method takes no arguments, so every call requests the
        // same banner set.
        map.put("adtypecode", "VOICE_BANNER")
        encryptContent = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().getApplicationContext()), Constants.AESPASSWORD)
        encrtptContent2 = MD5.toMD5(Constants.SHA512PASSWORD + encryptContent)
        encrtptContent2 = URLEncoder.encode(encrtptContent2, "UTF-8")

        val sysadpicturelistener = object : SubscriberOnIntroNextListener<bannerItem> {
            override fun onNext(item: bannerItem?) {
                if (item != null) {
                    // Only a success value of exactly "true" updates the banner.
                    if(TextUtils.equals("true", item.success)){
                        videView!!.setBanner(item)
                    }
                }
            }

            override fun onError(e: Throwable?) {
            }
        }
        RetrofitUtil.builder("http://api.example").searchSysadpicture(encryptContent, encrtptContent2, NoIntroProgressSubscriber(sysadpicturelistener, liveApplication.instance()))
    }

    fun getFeixiangList(voicetitle: String, livetype: String, voiceid:String, page: Int){
        // Page 0 is the only page that shows the loading indicator; later pages load without it.
        if(page==0)
            videView!!.ShowLodding("")
        val map = HashMap<String, Any>()
        var encryptContent: String
        var encrtptContent2: String
        // Requires a logged-in user. Both mUserInfo and its userid are asserted non-null, so the
        // call throws before any request if either is missing.
        map.put("userid", liveApplication.mUserInfo!!.userid!!)
        // Empty filters are left out of the map entirely, so they are not sent at all rather than
        // sent blank.
        if (!TextUtils.isEmpty(voicetitle))
            map.put("voicetitle", voicetitle)
        if (!TextUtils.isEmpty(livetype))
            map.put("livetype", livetype)
        if (!TextUtils.isEmpty(voiceid))
            map.put("voiceid", voiceid)
        encryptContent = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().getApplicationContext()), Constants.AESPASSWORD)
        encrtptContent2 = MD5.toMD5(Constants.SHA512PASSWORD + encryptContent)
        encrtptContent2 = URLEncoder.encode(encrtptContent2, "UTF-8")

        val SearchVoicelistener = object : SubscriberOnNextListener<voiceItem> {
            override fun onNext(item: voiceItem?) {
                if (item != null) {
                    videView!!.setFeixiangList(item, page)
                }
                // Hiding runs even when item is null, so the page-0 indicator is cleared whenever
                // onNext fires.
                if(page==0)
                    videView!!.HideLodding()
            }
        }
        // The page number itself is sent here, not a multiple of it: page 2 sends "2".
        RetrofitUtil.builder("http://api.example").SearchVoice(encryptContent, encrtptContent2, page.toString(),
                NoProgressSubscriber(SearchVoicelistener, liveApplication.instance()))
    }

    override fun showLoading(msg: String) {

    }
}
