/*
 * Sends a signed request to grab a red packet in a live room and another to fetch a user's
 * profile. Each method turns a parameter map into a string with Utils.transMapToString and
 * encrypts it with Utils.encryptSha under Constants.AESPASSWORD. It then signs the result with an
 * MD5 of Constants.SHA512PASSWORD followed by that ciphertext. Grab results go to the GrabView
 * given at construction, while profile results are stored on liveApplication.
 */
package com.eltevan.ldjliveapp.Presenter

import android.text.TextUtils
import android.util.Log

import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.GrabPacketInfo
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.GrabView

import java.net.URLEncoder

/**
 * Desc:抢红包
 */
class GrabPacketPresenter(private val grabView: GrabView) : BasePresenter {

    fun grabPacket(liveId: String, userid: String, liveredpacketid: String) {
        val map = HashMap<String, Any>()
        map.put("liveid", liveId)
        map.put("winner", userid)
        map.put("liveredpacketid", liveredpacketid)
        // The same encrypted string is sent as the payload and hashed into the signature, so it
        // must be computed first and reused unchanged.
        var aeSpassword = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        var mymd5password = MD5.toMD5(Constants.SHA512PASSWORD + aeSpassword)
        // The MD5 digest is URL-encoded as UTF-8 before it is sent with the payload.
        val signature = URLEncoder.encode(mymd5password, "UTF-8")
        var liveservice = RetrofitUtil.builder("http://api.example")
        liveservice.addLivegrabredpacket(aeSpassword, signature, NoProgressSubscriber(object : SubscriberOnNextListener<GrabPacketInfo> {
            override fun onNext(t: GrabPacketInfo) {
                // Both branches call the view, so it receives every response and must check
                // t.success itself.
                if (TextUtils.equals("true", t.success))
                    grabView.onGrabPacket(t)
                else grabView.onGrabPacket(t)
            }

        }, liveApplication.instance()))
    }

    /**
     * 获取个人信息
     */
        @Throws(Exception::class)
        fun getUserInfo(info: userInfoItem.userInfo) {
        val map = HashMap<String, Any?>()
        // The !! throws NullPointerException when userid is null; nickname and mobilephone are
        // sent empty, so only the id identifies the user.
        map.put("userid", info.userid!!)
        map.put("nickname", "")
        map.put("mobilephone", "")
        var aeSpassword = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        Log.d("msgdata", aeSpassword)
        var mymd5password = MD5.toMD5(Constants.SHA512PASSWORD + aeSpassword)
        val signature = URLEncoder.encode(mymd5password, "UTF-8")
        var liveservice = RetrofitUtil.builder("http://api.example")
        liveservice.searchUsrinfo(aeSpassword, signature, NoProgressSubscriber(object : SubscriberOnNextListener<userInfoItem> {
            override fun onNext(t: userInfoItem?) {
                if (t != null && TextUtils.equals("true", t.success)) {
                    // The !! throws if root is null, and an empty list leaves the cached user as
                    // it was.
                    if (t.root!!.size > 0) {
                        // Only the first record is kept, both in memory and saved under
                        // Constants.PREF_USER_INFOMATION.
                        liveApplication.mUserInfo = t.root!!.get(0)
                        liveApplication.instance().saveObject(Constants.PREF_USER_INFOMATION, t.root!!.get(0))
                    }
                }
            }

        }, liveApplication.instance()))
    }

        /**
         * BasePresenter requires this method, but it does nothing here.
         */
        override fun showLoading(msg: String) {
    }
}
