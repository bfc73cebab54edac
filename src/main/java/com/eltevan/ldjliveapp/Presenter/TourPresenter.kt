/*
 * Sends two signed, encrypted requests: giveTour posts a reward value for a live session, and
 * getUserInfo looks up a user by id. giveTour reports to the TourView only on success, while
 * getUserInfo keeps the given user record in memory and in saved storage when the lookup succeeds.
 * Both build a parameter map and encrypt its string form with Utils and Constants.AESPASSWORD.
 * They then sign it with an MD5 over Constants.SHA512PASSWORD plus the encrypted text.
 */
package com.eltevan.ldjliveapp.Presenter

import android.text.TextUtils
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.TourView
import java.net.URLEncoder

class TourPresenter(view: TourView) : BasePresenter {
    override fun showLoading(msg: String) {
    }

    lateinit var tourView : TourView

    init {
        tourView = view
    }

    fun giveTour(liveid : String,userid : String,liverewardvalue : String)
    {
        val map = HashMap<String, Any>()
        map["liveid"] = liveid
        map["userid"] = userid
        map["liverewardvalue"] = liverewardvalue
        val msgdata = Utils.transMapToString(map, liveApplication.instance().applicationContext)
        val encryptedData = Utils.encryptSha(msgdata, Constants.AESPASSWORD)
        val msgsign = MD5.toMD5(Constants.SHA512PASSWORD + encryptedData)
        val sign = URLEncoder.encode(msgsign, "UTF-8")

        val builder = RetrofitUtil.builder("http://api.livestream.example")
        // Replies whose success is anything other than "true" are ignored, so the view hears
        // nothing about a failed reward.
        builder.addLivereward(encryptedData, sign,
                NoProgressSubscriber<baseResponse>({ response: baseResponse ->
                    if (TextUtils.equals("true",response.success))
                    {
                        tourView.onGiveTour(response)
                    }
                }, liveApplication.instance()))
    }

    fun getUserInfo(info : userInfoItem.userInfo) {

        val map = HashMap<String, Any>()
        // Throws if info.userid is null; nickname and mobilephone are sent as empty strings, so
        // only the id carries a value.
        map["userid"] = info.userid!!
        map["nickname"] =  ""
        map["mobilephone"] =  ""
        val msgdata = Utils.transMapToString(map, liveApplication.instance().applicationContext)
        val encryptedData = Utils.encryptSha(msgdata, Constants.AESPASSWORD)
        val msgsign = MD5.toMD5(Constants.SHA512PASSWORD + encryptedData)
        val sign = URLEncoder.encode(msgsign, "UTF-8")

        RetrofitUtil.builder("http://api.livestream.example")
                .searchUsrinfo(encryptedData,sign, NoProgressSubscriber<userInfoItem>(
                        SubscriberOnNextListener<userInfoItem>{
                            if (it != null && TextUtils.equals("true", it.success)) {
                                // The info passed in, not the server reply, is what gets stored in
                                // liveApplication.mUserInfo and saved under
                                // Constants.PREF_USER_INFOMATION.
                                liveApplication.mUserInfo = info
                                liveApplication.instance().saveObject(Constants.PREF_USER_INFOMATION,info)
                            }
                        }, liveApplication.instance()))
    }
}
