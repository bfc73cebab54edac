/*
 * Builds encrypted, signed requests for live-room backend calls and passes the parsed replies to a
 * PushView. Each method puts its parameters into a HashMap, serializes it with
 * Utils.transMapToString, and turns the result into the payload with Utils.encryptSha and
 * Constants.AESPASSWORD. It signs that payload with MD5 over Constants.SHA512PASSWORD followed by
 * the payload, URL-encoded as UTF-8. RetrofitUtil sends the payload and signature, and a
 * NoProgressSubscriber hands the reply to onNext, where most handlers act only when success equals
 * "true". The view is the only state the callbacks share, and the methods need no particular call
 * order.
 */
package com.eltevan.ldjliveapp.Presenter

import android.text.TextUtils
import android.util.Log
import com.qualavia.httputils.utils.LogUtil
import com.qualavia.httputils.utils.ToastUtil
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.LiveGiftRank
import com.eltevan.ldjliveapp.entity.Livegroupmembernum
import com.eltevan.ldjliveapp.entity.PacketList
import com.eltevan.ldjliveapp.entity.RedPacketInfo
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.liveDetailItem
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.PushView
import java.net.URLEncoder

/**
 * Presenter that turns screen actions into backend requests and replies into PushView callbacks;
 * every callback reaches the view only through a safe call.
 */
class PushPresenter(view: PushView) : BasePresenter {

    /**
     * Private and never reassigned in this class, yet every callback reads it through ?., so a
     * null view would make replies be dropped without an error.
     */
    private var view: PushView? = view

    /**
     * Required by BasePresenter and left empty; no method here calls it, and the requests use the
     * no-progress subscriber.
     */
    override fun showLoading(msg: String) {

    }

    /**
     * Looks a user up by userid and sends nickname and mobilephone as empty strings. The reply
     * goes to global state rather than the view. userid!! throws before any request is made if the
     * id is null.
     */
    fun getUserInfo(info: userInfoItem.userInfo) {
        val map = HashMap<String, Any>()
        map.put("userid", info.userid!!)
        map.put("nickname", "")
        map.put("mobilephone", "")
        val msgdata = Utils.transMapToString(map, liveApplication.instance().applicationContext)
        val encryptasc = Utils.encryptSha(msgdata, Constants.AESPASSWORD)
        Log.d("msgdata", encryptasc)
        // The signature covers the encrypted payload, not the raw map, so server and client must
        // apply the same secret prefix to the same ciphertext; every method repeats these three
        // steps unchanged.
        val msgdatasign = URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD + encryptasc), "UTF-8")

        RetrofitUtil.builder("http://backend.example").searchUsrinfo(encryptasc, msgdatasign,
                NoProgressSubscriber<userInfoItem>(object : SubscriberOnNextListener<userInfoItem> {
                    override fun onNext(t: userInfoItem?) {
                        // Calling equals on the literal keeps a null success from throwing; it is
                        // simply treated as failure.
                        if (t != null && "true".equals(t.success)) {
                            // root!! throws if a successful reply has no root list. An empty list
                            // leaves the earlier user info untouched.
                            val root = t.root!!
                            if (root.size > 0) {
                                //save to application and local
                                liveApplication.mUserInfo = t.root!![0]
                                // Only the first match is kept, both in memory and persisted under
                                // PREF_USER_INFOMATION, so a restart can reload it.
                                liveApplication.instance().saveObject(Constants.PREF_USER_INFOMATION, root[0])
                            }
                        }
                    }
                }, liveApplication.instance()))
    }

    /**
     * Sends all five values as given, with no checks on amount or count. The reply goes to
     * sendPacketSuccess with no success test, so the view must inspect the result itself.
     */
    fun addLiveredpacket(liveId: String, userid: String, redpackettype: String, value: String, packetnum: String) {
        val map = HashMap<String, Any>()
        map.put("liveid", liveId)
        map.put("userid", userid)
        map.put("redpackettype", redpackettype)
        map.put("value", value)
        map.put("packetnum", packetnum)
        val msgdata = Utils.transMapToString(map, liveApplication.instance().applicationContext)
        val encryptasc = Utils.encryptSha(msgdata, Constants.AESPASSWORD)
        val msgdatasign = URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD + encryptasc), "UTF-8")

        RetrofitUtil.builder("http://backend.example").addLiveredpacket(encryptasc, msgdatasign,
                NoProgressSubscriber<RedPacketInfo>(object : SubscriberOnNextListener<RedPacketInfo> {
                    override fun onNext(t: RedPacketInfo) {
                        view?.sendPacketSuccess(t)
                    }
                }, liveApplication.instance()))
    }

    /**
     * Only liveid and liveredpacketid go into the signed map.
     */
    fun searchRedPacketList(liveid: String, liveredpacketid: String, winner: String) {
        val map = HashMap<String, Any>()
        map.put("liveid", liveid)
        map.put("liveredpacketid", liveredpacketid)
        val msgdata = Utils.transMapToString(map, liveApplication.instance().applicationContext)
        val encryptasc = Utils.encryptSha(msgdata, Constants.AESPASSWORD)
        val msgdatasign = URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD + encryptasc), "UTF-8")

        RetrofitUtil.builder("http://backend.example").searchLivegrabredpacketList(encryptasc, msgdatasign,
                NoProgressSubscriber<PacketList>(object : SubscriberOnNextListener<PacketList> {
                    override fun onNext(detail: PacketList) {
                        LogUtil.d("detail" + detail.success)
                        if (TextUtils.equals("true", detail.success)) {
                            // liveredpacketid is passed back with the list so the view can tell
                            // which packet the list belongs to when several requests overlap.
                            view?.onGetPacketList(detail, liveredpacketid)
                        }
                    }
                }, liveApplication.instance()))
    }

    /**
     * Changes a live session's status for the given host; on failure the server's msg is shown as
     * a toast instead of reaching the view.
     */
    fun setLiveStatus(liveid: String, livehost: String, livestatus: String) {
        val map = HashMap<String, Any>()
        map.put("liveid", liveid)
        map.put("livehost", livehost)
        map.put("livestatus", livestatus)
        val msgdata = Utils.transMapToString(map, liveApplication.instance().applicationContext)
        val encryptasc = Utils.encryptSha(msgdata, Constants.AESPASSWORD)
        val msgdatasign = URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD + encryptasc), "UTF-8")

        RetrofitUtil.builder("http://backend.example").setLiveStatus(encryptasc, msgdatasign,
                NoProgressSubscriber<liveDetailItem>(object : SubscriberOnNextListener<liveDetailItem> {
                    override fun onNext(detail: liveDetailItem) {
                        if (TextUtils.equals("true", detail.success)) {
                            view?.onGetLiveStatus(detail)
                        } else {
                            ToastUtil.showToast(liveApplication.instance(), detail.msg)
                        }
                    }
                }, liveApplication.instance()))
    }

    /**
     * Asks the backend to mix two streams. On success the server's msg is the result handed to
     * onMixStream.
     */
    fun mixStream(streamid: String, streamid1: String) {
        val map = HashMap<String, Any>()
        map.put("streamid", streamid)
        map.put("streamid1", streamid1)
        val msgdata = Utils.transMapToString(map, liveApplication.instance().applicationContext)
        val encryptasc = Utils.encryptSha(msgdata, Constants.AESPASSWORD)
        val msgdatasign = URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD + encryptasc), "UTF-8")

        RetrofitUtil.builder("http://backend.example").mixStream(encryptasc, msgdatasign,
                NoProgressSubscriber<baseResponse>(object : SubscriberOnNextListener<baseResponse> {
                    override fun onNext(detail: baseResponse) {
                        if (TextUtils.equals("true", detail.success)) {
                            Log.d("mixStream", detail.msg)
                            // msg!! throws inside the callback if the server reports success
                            // without a message.
                            view?.onMixStream(detail.msg!!)
                        } else {
                            ToastUtil.showToast(liveApplication.instance(), detail.msg)
                        }
                    }
                }, liveApplication.instance()))
    }

    /**
     * Undoes a mix and needs only the primary stream id. Success and failure are handled as in
     * mixStream.
     */
    fun cancelMixStream(streamid : String) {
        val map = HashMap<String, Any>()
        map.put("streamid", streamid)
        val msgdata = Utils.transMapToString(map, liveApplication.instance().applicationContext)
        val encryptasc = Utils.encryptSha(msgdata, Constants.AESPASSWORD)
        val msgdatasign = URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD + encryptasc), "UTF-8")

        RetrofitUtil.builder("http://backend.example").cancelMixStream(encryptasc, msgdatasign,
                NoProgressSubscriber<baseResponse>(object : SubscriberOnNextListener<baseResponse> {
                    override fun onNext(detail: baseResponse) {
                        if (TextUtils.equals("true", detail.success)) {
                            Log.d("cancelMixStream", detail.msg!!)
                            view?.onCancelMixStream(detail.msg!!)
                        } else {
                            ToastUtil.showToast(liveApplication.instance(), detail.msg)
                        }
                    }
                }, liveApplication.instance()))
    }

    /**
     * Requests a protected URL for a stream. On success the URL comes back in msg and goes to
     * onGetEncodedUrl, and a missing msg throws there.
     */
    fun getSafeUrl(streamid: String) {
        val map = HashMap<String, Any>()
        map.put("streamid", streamid)
        val msgdata = Utils.transMapToString(map, liveApplication.instance().applicationContext)
        val encryptasc = Utils.encryptSha(msgdata, Constants.AESPASSWORD)
        val msgdatasign = URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD + encryptasc), "UTF-8")

        RetrofitUtil.builder("http://backend.example").getSafeUrl(encryptasc, msgdatasign,
                NoProgressSubscriber<baseResponse>(object : SubscriberOnNextListener<baseResponse> {
                    override fun onNext(detail: baseResponse) {
                        if (TextUtils.equals("true", detail.success)) {
                            view?.onGetEncodedUrl(detail.msg!!)
                        } else {
                            ToastUtil.showToast(liveApplication.instance(), detail.msg)
                        }
                    }
                }, liveApplication.instance()))
    }

    /**
     * Fetches the member count for a live room. The reply goes to setLiveNumber without a success
     * check, so a failed reply also reaches the view.
     */
    fun searchLivegroupmembernum(liveId: String) {
        val map = HashMap<String, Any>()
        map.put("liveid", liveId)
        val msgdata = Utils.transMapToString(map, liveApplication.instance().applicationContext)
        val encryptasc = Utils.encryptSha(msgdata, Constants.AESPASSWORD)
        val msgdatasign = URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD + encryptasc), "UTF-8")

        RetrofitUtil.builder("http://backend.example").searchLivegroupmembernum(encryptasc, msgdatasign,
                NoProgressSubscriber<Livegroupmembernum>(object : SubscriberOnNextListener<Livegroupmembernum> {
                    override fun onNext(detail: Livegroupmembernum) {
                        view?.setLiveNumber(detail)
                    }
                }, liveApplication.instance()))
    }

    /**
     * get gift rank list
     * @param liveId:liveid
     * @param limit
     */
    fun searchLivegivegiftList(liveId: String, limit: Int) {
        // limit stays out of the encrypted and signed map. It is passed to the API call as a
        // separate trailing argument.
        val map = HashMap<String, Any>()
        map.put("liveid", liveId)
        val msgdata = Utils.transMapToString(map, liveApplication.instance().applicationContext)
        val encryptasc = Utils.encryptSha(msgdata, Constants.AESPASSWORD)
        val msgdatasign = URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD + encryptasc), "UTF-8")

        RetrofitUtil.builder("http://backend.example").searchLivegivegiftList(encryptasc, msgdatasign,
                NoProgressSubscriber<LiveGiftRank>(object : SubscriberOnNextListener<LiveGiftRank> {
                    override fun onNext(detail: LiveGiftRank) {
                        // A reply without success "true" is dropped with no toast, unlike the
                        // stream and status calls.
                        if (TextUtils.equals("true", detail.success)) {
                            view?.onGetGiftRank(detail)
                        }
                    }
                }, liveApplication.instance()), limit)
    }
}
