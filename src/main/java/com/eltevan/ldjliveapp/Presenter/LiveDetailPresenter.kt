/*
 * Backs a live-stream detail screen: each request method packs its parameters into a map, turns
 * that into an encrypted, signed payload, sends it through RetrofitUtil, and hands the parsed
 * response to a LiveDetailView. Every request follows the same chain: map to string via
 * Utils.transMapToString, encrypt with Constants.AESPASSWORD into msgdata, then sign as the
 * URL-encoded MD5 of Constants.SHA512PASSWORD followed by msgdata. Responses arrive through a
 * NoProgressSubscriber wrapping a SubscriberOnNextListener. The only state shared between calls is
 * the view reference, which destroy clears, and the global liveApplication.mUserInfo, which
 * getUserInfo rewrites and searchLiveDetail reads.
 */
package com.eltevan.ldjliveapp.Presenter

import android.text.TextUtils

import com.qualavia.httputils.utils.LogUtil
import com.qualavia.httputils.utils.ToastUtil
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.AuthRes
import com.eltevan.ldjliveapp.entity.LiveGiftRank
import com.eltevan.ldjliveapp.entity.Livegroupmembernum
import com.eltevan.ldjliveapp.entity.PacketList
import com.eltevan.ldjliveapp.entity.RedPacketInfo
import com.eltevan.ldjliveapp.entity.WatchTimeRes
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.liveDetailItem
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.LiveDetailView

import java.net.URLEncoder
import java.util.HashMap

/**
 * Presenter for the detail screen; it holds no request state of its own, so its methods can be
 * called in any order and more than once.
 */
class LiveDetailPresenter(view: LiveDetailView) : BasePresenter {

    /**
     * Nullable so destroy can drop the view; every callback reaches it through ?., so responses
     * that arrive after destroy are discarded.
     */
    private var detailView: LiveDetailView? = view

    /**
     * Intentionally empty: requests here go through NoProgressSubscriber, and this presenter shows
     * no loading state.
     */
    override fun showLoading(msg: String) {

    }

    /**
     * Besides the live id and type, sends the current user's id read from
     * liveApplication.mUserInfo; both mUserInfo and its userid must be non-null, or the !! throws
     * before any request is made.
     */
    fun searchLiveDetail(liveId : String,liveType:String) {
        val map = HashMap<String,Any>()
        map.put("liveid",liveId)
        map.put("livetype",liveType)
        var userid = liveApplication.mUserInfo!!.userid!!
        map.put("userid", userid)
        // The cast only narrows the HashMap to the read-only Map type the utility expects; the
        // map's contents are unchanged.
        val message = Utils.transMapToString(map as Map<String, Any>,liveApplication.instance().applicationContext)
        // msgdata is the encrypted form of the whole parameter string and is the payload actually
        // sent.
        val msgdata = Utils.encryptSha(message, Constants.AESPASSWORD )
        // The signature covers msgdata only, prefixed with the second secret, so the same
        // parameters always yield the same signature.
        val md5sign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        // URL-encoding lets the hex digest travel as a request parameter unchanged.
        val msgdatasign = URLEncoder.encode(md5sign, "UTF-8")
        // Only responses whose success field is exactly "true" reach the view; TextUtils.equals
        // returns false for a null field, so failures are dropped without notice.
        val listener = SubscriberOnNextListener<liveDetailItem> { t ->
            if (TextUtils.equals("true",t.success)) {
                detailView?.onReceiveDetail(t)
            }
        }
        // A fresh builder is created per request, so no client object is shared between calls.
        val util = RetrofitUtil.builder("http://api.example")
        util.searchLiveDetail(msgdata,msgdatasign,NoProgressSubscriber(listener, liveApplication.instance()))
    }

    /**
     * limit is not placed in the map, so it is not part of the encrypted, signed payload; it is
     * passed to the API call as a separate argument.
     */
    fun searchLivegivegiftList(liveId : String,limit : Int){
        val map = HashMap<String,Any>()
        map.put("liveid",liveId)
        val message = Utils.transMapToString(map as Map<String, Any>,liveApplication.instance().applicationContext)
        val msgdata = Utils.encryptSha(message, Constants.AESPASSWORD )
        val md5sign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        val msgdatasign = URLEncoder.encode(md5sign, "UTF-8")
        // No success check here: every parsed rank response is forwarded to the view as is.
        val listener = SubscriberOnNextListener<LiveGiftRank> { t ->
            detailView?.onGetGiftRank(t)
        }
        val util = RetrofitUtil.builder("http://api.example")
        util.searchLivegivegiftList(msgdata,msgdatasign,NoProgressSubscriber(listener, liveApplication.instance()),limit)
    }


    /**
     * All five red-packet values are sent as the caller supplied them, with no validation; the
     * response is forwarded to sendPacketSuccess whatever its success field says.
     */
    fun addLiveredpacket(liveId : String,userid:String,redpackettype:String,value:String,packetnum:String){
        val map = HashMap<String,Any>()
        map.put("liveid",liveId)
        map.put("userid",userid)
        map.put("redpackettype",redpackettype)
        map.put("value",value)
        map.put("packetnum",packetnum)
        val message = Utils.transMapToString(map as Map<String, Any>,liveApplication.instance().applicationContext)
        val msgdata = Utils.encryptSha(message, Constants.AESPASSWORD )
        val md5sign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        val msgdatasign = URLEncoder.encode(md5sign, "UTF-8")
        val listener = SubscriberOnNextListener<RedPacketInfo> { t ->
            detailView?.sendPacketSuccess(t)
        }
        val util = RetrofitUtil.builder("http://api.example")
        util.addLiveredpacket(msgdata,msgdatasign,NoProgressSubscriber(listener, liveApplication.instance()))
    }


    /**
     * Reports watch time; isLast decides whether a successful reply is shown: false forwards it to
     * getWatchTime, while true consumes it through the empty branch with no view call.
     */
    fun setLivewatchtime(liveId : String,userid:String,watchtime:String,isLast : Boolean){
        val map = HashMap<String,Any>()
        map.put("liveid",liveId)
        map.put("userid",userid)
        map.put("watchtime",watchtime)
        val message = Utils.transMapToString(map as Map<String, Any>,liveApplication.instance().applicationContext)
        val msgdata = Utils.encryptSha(message, Constants.AESPASSWORD )
        val md5sign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        val msgdatasign = URLEncoder.encode(md5sign, "UTF-8")
        val listener = object :SubscriberOnNextListener<WatchTimeRes>{
            override fun onNext(t: WatchTimeRes?) {
                // t!! throws if the subscriber delivers a null response; success must be "true"
                // before the view is touched.
                if (TextUtils.equals("true",t!!.success) && !isLast) {
                    detailView?.getWatchTime(t)
                }else if(TextUtils.equals("true",t!!.success)){

                }
            }
        }
        val util = RetrofitUtil.builder("http://api.example")
        util.setLivewatchtime(msgdata,msgdatasign,NoProgressSubscriber(listener, liveApplication.instance()))
    }

    /**
     * On success the server's msg field carries the value handed to onGetEncodedUrl (and must be
     * non-null); on failure that same msg is shown as a toast.
     */
    fun getSafeUrl(streamid: String){
        val map = HashMap<String,Any>()
        map.put("streamid",streamid)
        val message = Utils.transMapToString(map as Map<String, Any>,liveApplication.instance().applicationContext)
        val msgdata = Utils.encryptSha(message, Constants.AESPASSWORD )
        val md5sign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        val msgdatasign = URLEncoder.encode(md5sign, "UTF-8")
        val listener = object :SubscriberOnNextListener<baseResponse>{
            override fun onNext(t: baseResponse?) {
                if (TextUtils.equals("true",t!!.success)) {
                    detailView?.onGetEncodedUrl(t!!.msg!!)
                }else{
                    ToastUtil.showToast(liveApplication.instance(),t!!.msg)
                }
            }
        }
        val util = RetrofitUtil.builder("http://api.example")
        util.getSafeUrl(msgdata,msgdatasign,NoProgressSubscriber(listener, liveApplication.instance()))
    }

    /**
     * Same success and failure split as getSafeUrl: msg goes to onCancelMixStream on success and
     * to a toast otherwise.
     */
    fun cancelMixStream(streamid: String){
        val map = HashMap<String,Any>()
        map.put("streamid",streamid)
        val message = Utils.transMapToString(map as Map<String, Any>,liveApplication.instance().applicationContext)
        val msgdata = Utils.encryptSha(message, Constants.AESPASSWORD )
        val md5sign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        val msgdatasign = URLEncoder.encode(md5sign, "UTF-8")
        val listener = object :SubscriberOnNextListener<baseResponse>{
            override fun onNext(t: baseResponse?) {
                if (TextUtils.equals("true",t!!.success)) {
                    detailView?.onCancelMixStream(t!!.msg!!)
                }else{
                    ToastUtil.showToast(liveApplication.instance(),t!!.msg)
                }
            }
        }
        val util = RetrofitUtil.builder("http://api.example")
        util.cancelMixStream(msgdata,msgdatasign,NoProgressSubscriber(listener, liveApplication.instance()))
    }


    /**
     * On success only the first entry of root is passed to onGetAuth; a null root or an empty list
     * throws instead of reaching the view.
     */
    fun searchLiveAuth(liveid : String){
        val map = HashMap<String,Any>()
        map.put("liveid",liveid)
        val message = Utils.transMapToString(map as Map<String, Any>,liveApplication.instance().applicationContext)
        val msgdata = Utils.encryptSha(message, Constants.AESPASSWORD )
        val md5sign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        val msgdatasign = URLEncoder.encode(md5sign, "UTF-8")
        val listener = object :SubscriberOnNextListener<AuthRes>{
            override fun onNext(t: AuthRes?) {
                if (TextUtils.equals("true",t!!.success)) {
                    detailView?.onGetAuth(t!!.root!![0])
                }else{
                    ToastUtil.showToast(liveApplication.instance(),t!!.msg)
                }
            }
        }
        val util = RetrofitUtil.builder("http://api.example")
        util.searchLiveAuth(msgdata,msgdatasign,NoProgressSubscriber(listener, liveApplication.instance()))
    }

    /**
     * liveredpacketid is both sent to the server and passed back with the result, so the view
     * knows which packet the list belongs to.
     */
    fun searchRedPacketList(liveid : String,liveredpacketid:String,winner:String){
        val map = HashMap<String,Any>()
        map.put("liveid",liveid)
        map.put("liveredpacketid",liveredpacketid)
        val message = Utils.transMapToString(map as Map<String, Any>,liveApplication.instance().applicationContext)
        val msgdata = Utils.encryptSha(message, Constants.AESPASSWORD )
        val md5sign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        val msgdatasign = URLEncoder.encode(md5sign, "UTF-8")
        val listener = object :SubscriberOnNextListener<PacketList>{
            override fun onNext(t: PacketList?) {
                // Logs the raw success value before the check, so failed lookups still leave a log
                // line.
                LogUtil.d("detail"+t!!.success)
                if (TextUtils.equals("true",t!!.success)) {
                    detailView?.onGetPacketList(t,liveredpacketid)
                }
            }
        }
        val util = RetrofitUtil.builder("http://api.example")
        util.searchLivegrabredpacketList(msgdata,msgdatasign,NoProgressSubscriber(listener, liveApplication.instance()))
    }

    /**
     * After this call every pending or later callback in this class becomes a no-op; requests
     * already sent are not cancelled.
     */
    fun destroy() {
        detailView = null
    }


    /**
     * Refreshes the signed-in user's profile instead of updating the view: on success with at
     * least one entry, the first entry replaces the global liveApplication.mUserInfo that
     * searchLiveDetail relies on.
     */
    fun getUserInfo(info : userInfoItem.userInfo){
        val map = java.util.HashMap<String,Any>()
        map.put("userid",info.userid!!)
        map.put("nickname","")
        map.put("mobilephone","")
        val message = Utils.transMapToString(map as  Map<String, Any>,liveApplication.instance().applicationContext)
        val msgdata = Utils.encryptSha(message, Constants.AESPASSWORD )
        val md5sign: String = MD5.toMD5(Constants.SHA512PASSWORD+msgdata)
        val msgdatasign: String = URLEncoder.encode(md5sign,"UTF-8")
        val userInfoListener = object : SubscriberOnNextListener<userInfoItem> {
            override fun onNext(t: userInfoItem?) {
                if(t!=null && TextUtils.equals("true",t.success)){
                    // The size check keeps get(0) from running on an empty list, leaving the
                    // cached user untouched in that case.
                    if(t.root!!.size>0) {
                        // The in-memory copy is replaced first and then persisted under
                        // Constants.PREF_USER_INFOMATION, so both hold the same object.
                        liveApplication.mUserInfo = t.root!!.get(0)
                        liveApplication.instance().saveObject(Constants.PREF_USER_INFOMATION, t.root!!.get(0))
                    }
                }
            }
        }
        val util = RetrofitUtil.builder("http://api.example")
        util.searchUsrinfo(msgdata,msgdatasign,NoProgressSubscriber(userInfoListener, liveApplication.instance()))
    }


    /**
     * The member-count response is forwarded to setLiveNumber without a success check.
     */
    fun searchLivegroupmembernum(liveId : String){
        val map = HashMap<String,Any>()
        map.put("liveid",liveId)
        val message = Utils.transMapToString(map as Map<String, Any>,liveApplication.instance().applicationContext)
        val msgdata = Utils.encryptSha(message, Constants.AESPASSWORD )
        val md5sign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        val msgdatasign = URLEncoder.encode(md5sign, "UTF-8")
        val listener = SubscriberOnNextListener<Livegroupmembernum>{t ->
            detailView?.setLiveNumber(t)
        }
        val util = RetrofitUtil.builder("http://api.example")
        util.searchLivegroupmembernum(msgdata,msgdatasign,NoProgressSubscriber(listener, liveApplication.instance()))
    }
}
