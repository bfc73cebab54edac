/*
 * Runs the network calls behind a cash withdrawal screen. Each public method packs its arguments
 * into a map, turns the map into an encrypted payload plus a signature, and posts both through
 * RetrofitUtil. The parsed reply comes back to the CashView given at construction. No method
 * returns a value; results arrive only through the view's callbacks, and that view reference is
 * the only state the methods share. Null replies are dropped. Three of the five callbacks also
 * require the success field to equal "true", while checkHasPw and checkPassword pass any non-null
 * reply on and leave the outcome to the view.
 */
package com.eltevan.ldjliveapp.Presenter

import android.text.TextUtils
import com.qualavia.httputils.utils.ToastUtil
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.hasPayPwItem
import com.eltevan.ldjliveapp.entity.syscodeItem
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.CashView
import java.net.URLEncoder
import java.util.HashMap

class CashPresenter(view: CashView) : BasePresenter {

    /**
     * The view that every callback in this class reports to; callbacks dereference it with !!, so
     * it must be non-null whenever a reply arrives.
     */
    var mView: CashView? = view
    var mPhone: String? = null
    var regCode: String? = null

    /**
     * Requests the code table picked by the fixed domainid and domaincode pair and passes it to
     * setSyscode only when success is "true"; any other reply is ignored.
     */
    fun SearchSyscode() {
        val map: MutableMap<String, Any> = HashMap()
        map.put("domainid", "TRANSACCTYPE")
        map.put("domaincode", "1001")
        // The map is serialised with the application context and then encrypted with the AES key
        // constant; this string is both the request body and the signature input, so it must be
        // built first and sent unchanged.
        val msgdata = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        // The signature is MD5 over the SHA512PASSWORD constant followed by the encrypted payload,
        // so any change to the payload needs a new signature.
        val msgdatasign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        // Only the signature is URL-encoded as UTF-8; msgdata is passed to the API as it is.
        val encodedSign = URLEncoder.encode(msgdatasign, "UTF-8")
        val onNextListener = object : SubscriberOnNextListener<syscodeItem> {
            override fun onNext(t: syscodeItem?) {
                if (t != null) {
                    if (TextUtils.equals("true", t.success!!)) {
                        mView!!.setSyscode(t)
                    }
                }
            }
        }
        RetrofitUtil.builder("http://api.example")
                .searchSyscode(msgdata, encodedSign, NoProgressSubscriber(onNextListener, liveApplication.instance()))
    }

    /**
     * Looks a user up by info.userid alone, with nickname and mobilephone sent as empty strings;
     * info.userid must be non-null or the !! throws before any request is built. On success the
     * view gets the first entry of root, so the reply must hold at least one user.
     */
    fun getUserInfo(info: userInfoItem.userInfo) {
        var map: MutableMap<String, Any> = HashMap()
        map.put("userid", info.userid!!)
        map.put("nickname", "")
        map.put("mobilephone", "")
        var msgdata = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        var msgdatasign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        var encodedSign = URLEncoder.encode(msgdatasign, "UTF-8")

        var subscriber = object : SubscriberOnNextListener<userInfoItem> {
            override fun onNext(t: userInfoItem?) {
                if (t != null) {
                    if (TextUtils.equals("true", t.success)) {
                        mView!!.setUserInfo(t.root!!.get(0)!!)
                    }
                }
            }
        }
        RetrofitUtil.builder("http://api.example").searchUsrinfo(msgdata, encodedSign, NoProgressSubscriber(subscriber, liveApplication.instance()))
    }

    /**
     * Submits a withdrawal with every argument copied unchanged into the map, and no amount or
     * account checks happen here. A reply whose success is "true" goes to setAddCash; any other
     * non-null reply has its msg shown as a toast instead.
     */
    public fun AddUsercash(userid: String, applyamt: String, bankname: String, bankaccount: String,
                           banktitle: String, cashmemo: String, branchname: String) {
        val map: MutableMap<String, Any> = HashMap()
        map.put("userid", userid)
        map.put("applyamt", applyamt)
        map.put("bankname", bankname)
        map.put("bankaccount", bankaccount)
        map.put("banktitle", banktitle)
        map.put("branchname", branchname)
        map.put("cashmemo", cashmemo)
        val msgdata = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        val msgdatasign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        val encodedSign = URLEncoder.encode(msgdatasign, "UTF-8")
        val onNextListener = object : SubscriberOnNextListener<baseResponse> {
            override fun onNext(t: baseResponse?) {
                if (t != null) {
                    if (TextUtils.equals("true", t.success)) {
                        mView!!.setAddCash(t)
                    }else{
                        ToastUtil.showLoginToast(liveApplication.instance(), t.msg)
                    }
                }
            }
        }
        RetrofitUtil.builder("http://api.example")
                .addUsercash(msgdata, encodedSign, NoProgressSubscriber(onNextListener, liveApplication.instance()))
    }

    /**
     * Asks whether userId has a payment password; the whole reply reaches checkPw without a
     * success check, so the view must read the answer from it.
     */
    public fun checkHasPw(userId:String){
        var map: MutableMap<String, Any> = HashMap()
        map.put("userid", userId)
        var msgdata = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        var msgdatasign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        var encodedSign = URLEncoder.encode(msgdatasign, "UTF-8")

        var subscriber = object : SubscriberOnNextListener<hasPayPwItem> {
            override fun onNext(t: hasPayPwItem?) {
                if (t != null) {
                    mView!!.checkPw(t)
                }
            }
        }
        RetrofitUtil.builder("http://api.example").searchHasPayPassword(msgdata, encodedSign, NoProgressSubscriber(subscriber, liveApplication.instance()))
    }

    /**
     * The password enters the map as given and leaves inside the encrypted payload like the other
     * fields; any non-null reply goes to the view's checkPassword.
     */
    public fun checkPassword(userId:String,password:String){
        var map: MutableMap<String, Any> = HashMap()
        map.put("userid", userId)
        map.put("password", password)
        var msgdata = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        var msgdatasign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        var encodedSign = URLEncoder.encode(msgdatasign, "UTF-8")

        var subscriber = object : SubscriberOnNextListener<baseResponse> {
            override fun onNext(t: baseResponse?) {
                if (t != null) {
                    mView!!.checkPassword(t)
                }
            }
        }
        RetrofitUtil.builder("http://api.example").chkPayPassword(msgdata, encodedSign, NoProgressSubscriber(subscriber, liveApplication.instance()))
    }

    /**
     * Overrides the BasePresenter member with an empty body, so calling it has no effect here.
     */
    override fun showLoading(msg: String) {
    }
}
