/*
 * Builds signed requests for the main screen's user-detail, profile-update, recharge-history and
 * transaction-history calls, and hands successful results back to the MainView held in videView.
 * Each public method fills a HashMap of fields and turns it into a string with
 * Utils.transMapToString. It encrypts that string with Constants.AESPASSWORD to get msgdata, and
 * derives key as the URL-encoded MD5.toMD5 digest of Constants.SHA512PASSWORD followed by msgdata.
 * The pair goes to a RetrofitUtil endpoint through a NoProgressSubscriber wrapping a listener.
 * Listeners forward a response to the view only when it is non-null and its success field equals
 * "true".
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
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.payHistoryItem
import com.eltevan.ldjliveapp.entity.transaction
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.MainView
import java.net.URLEncoder
import java.util.HashMap

class MainPresenter(view: MainView) : BasePresenter {
    override fun showLoading(msg: String) {

    }


    var mPhone: String? = null
    var regCode: String? = null
    /**
     * Set from the constructor; every listener dereferences it with !!, so if it is null when a
     * response arrives, onNext throws NullPointerException.
     */
    var videView: MainView? = view

    /// 讲用户ID 昵称 手机号 加密后 获取用户详情
    public fun getUserInfo(info: userInfoItem.userInfo) {
        // Only userid carries a value; nickname and mobilephone are still sent, as empty strings.
        // info.userid!! throws if userid is null, before any request is built.
        val userinfoMap = HashMap<String, Any>()
        userinfoMap.put("userid", info.userid!!)
        userinfoMap.put("nickname", "")
        userinfoMap.put("mobilephone", "")

        val result = Utils.transMapToString(userinfoMap, liveApplication.instance().applicationContext)
        val msgdata = Utils.encryptSha(result, Constants.AESPASSWORD)
        Log.d("msgdata",msgdata)
        // key is computed from msgdata, so it must come after encryption, and any change to the
        // map's contents changes key as well.
        val key = URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD + msgdata), "UTF-8")
        val getSmsCode = object : SubscriberOnNextListener<userInfoItem> {
            override fun onNext(result: userInfoItem?) {
                if (result != null) {
                    if (TextUtils.equals("true", result.success)) {
                        // Only the first element of root reaches the view; a null root, an empty
                        // root or a null first element throws here.
                        videView!!.setUserInfo(result.root!![0]!!);
                    }
                }
            }
        }

        RetrofitUtil.builder("http://api.example").searchUsrinfo(msgdata, key, NoProgressSubscriber(getSmsCode, liveApplication.instance()))
    }

    ///  上传图片
    public fun uploadImg(userid: String, nickname: String, imgcontent: String, sex: String, intro: String, pid: String, xiaomiid: String) {
        val uploadInfo = HashMap<String, Any>()
        uploadInfo.put("userid", userid)
        // Optional fields enter the map only when non-empty, so a blank value leaves that field
        // out entirely instead of sending an empty string; userid is always included.
        if (!TextUtils.isEmpty(nickname)) uploadInfo.put("nickname", nickname)
        if (!TextUtils.isEmpty(sex)) uploadInfo.put("sex", sex)
        if (!TextUtils.isEmpty(intro)) uploadInfo.put("intro", intro)
        if (!TextUtils.isEmpty(pid)) uploadInfo.put("pid", pid)
        if (!TextUtils.isEmpty(xiaomiid)) uploadInfo.put("xiaomiid", xiaomiid)
        val msgdata = Utils.encryptSha(Utils.transMapToString(uploadInfo, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        val key = URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD + msgdata), "UTF-8")
        val upload = object : SubscriberOnNextListener<baseResponse> {
            override fun onNext(t: baseResponse?) {

            }

        }
        // imgcontent travels as its own argument rather than in the map, so neither msgdata nor
        // key depends on it.
        RetrofitUtil.builder("http://api.example").modUserinfo(msgdata, key, imgcontent, NoProgressSubscriber(upload, liveApplication.instance()));
    }


    /// 查询充值记录
    @Throws(Exception::class)
    public fun getRechargeList(userid: String, rechargetype: String, rechargeid: String, rechargestatus: String, page: Int) {
        val payHistory = HashMap<String, Any>()
        payHistory.put("userid", userid)
        payHistory.put("rechargetype", rechargetype)
        payHistory.put("rechargestatus", "1001")

        val result = Utils.transMapToString(payHistory, liveApplication.instance().applicationContext)
        val msgdata = Utils.encryptSha(result, Constants.AESPASSWORD)
        Log.d("msgdata",msgdata)

        val key = URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD + msgdata), "UTF-8")
        val getSmsCode = object : SubscriberOnNextListener<payHistoryItem> {
            override fun onNext(result: payHistoryItem?) {
                if (result != null) {
                    if (TextUtils.equals("true", result.success)) {
                        // page is passed back with the result so the view receives the page number
                        // these rows were requested for.
                        videView!!.setRechargeList(result, page)
                    }
                }
            }
        }
        // The page size goes as the string "20", and page is sent as a separate argument outside
        // msgdata.
        RetrofitUtil.builder("http://api.example").searchUserrecharge(msgdata, key, page, "20", NoProgressSubscriber(getSmsCode, liveApplication.instance()))
    }


    /// 查询用户账户交易记录
    public fun searchUseracctransaction(userid: String, transacctype: String, inouttype: String, page: Int) {
        val transactionInfo = HashMap<String, Any>()
        transactionInfo.put("userid", userid)
        transactionInfo.put("transacctype", transacctype)
        transactionInfo.put("inouttype", inouttype)
        // Both time bounds are always sent as empty strings, under the keys as spelled here.
        transactionInfo.put("strattime", "")
        transactionInfo.put("endtime", "")

        val result = Utils.transMapToString(transactionInfo, liveApplication.instance().applicationContext)
        val msgdata = Utils.encryptSha(result, Constants.AESPASSWORD)
        val key = URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD + msgdata), "UTF-8")
        val getSmsCode = object : SubscriberOnNextListener<transaction> {
            override fun onNext(result: transaction?) {
                if (result != null) {
                    if (TextUtils.equals("true", result.success)) {
                        videView!!.setConsumptionList(result, page)
                    }
                }
            }
        }
        // Unlike the recharge query, no page size argument is passed here, only page.
        RetrofitUtil.builder("http://api.example").searchUseracctransaction(msgdata, key, page, NoProgressSubscriber(getSmsCode, liveApplication.instance()))
    }
}
