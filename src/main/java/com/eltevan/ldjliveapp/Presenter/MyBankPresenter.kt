/*
 * Sends signed requests about a user's bank cards and payment password, each reply going to a
 * matching callback on the view. Every method follows the same path: it puts its arguments in a
 * map, transforms the serialized map with Utils.encryptSha and Constants.AESPASSWORD, and signs
 * the result with MD5 over Constants.SHA512PASSWORD plus msgdata. It then URL-encodes the sign and
 * calls one RetrofitUtil endpoint. The only shared state is videView; the methods keep nothing
 * else between calls and need no particular call order.
 */
package com.eltevan.ldjliveapp.Presenter

import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.hasPayPwItem
import com.eltevan.ldjliveapp.entity.userBankItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.MyBankView
import java.net.URLEncoder
import java.util.HashMap

class MyBankPresenter(view:MyBankView):BasePresenter{

    /**
     * Every listener dereferences this with !!, so it must be non-null whenever a reply arrives.
     */
    var videView:MyBankView?=view
    override fun showLoading(msg:String)
    {

    }

    var mPhone:String ?= null
    var regCode:String? = null

    /**
     * Sends only userid; the reply is parsed as hasPayPwItem and passed to checkPw.
     */
    fun checkHasPw(userId:String){
        val map = HashMap<String, Any>()
        map.put("userid", userId)

        val msgdata = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        // The sign covers msgdata, the exact string sent as the first argument, so the two must
        // always be computed from the same map.
        val msgdatasign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        val encodedSign = URLEncoder.encode(msgdatasign, "UTF-8")


        val listener = object : SubscriberOnNextListener<hasPayPwItem> {
            override fun onNext(t: hasPayPwItem?) {
                t?.let {
                    videView!!.checkPw(t)
                }
            }
        }
        val util = RetrofitUtil.builder("http://liveapi.example")
        util.searchHasPayPassword(msgdata, encodedSign, NoProgressSubscriber(listener, liveApplication.instance()))
    }

    fun getBankList(userId: String){
        val map = HashMap<String, Any>()
        map.put("userid", userId)

        val msgdata = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        val msgdatasign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        val encodedSign = URLEncoder.encode(msgdatasign, "UTF-8")


        val listener = object : SubscriberOnNextListener<userBankItem> {
            override fun onNext(t: userBankItem?) {
                t?.let {
                    videView!!.setBankList(t)
                }
            }
        }
        val util = RetrofitUtil.builder("http://liveapi.example")
        util.searchUserbank(msgdata, encodedSign, NoProgressSubscriber(listener, liveApplication.instance()))
    }

    /**
     * The password goes into the map without any local check, so an empty value is still sent, and
     * the reply reaches the view whatever its success field holds.
     */
    fun checkPassword(userId:String,password:String){
        val map = HashMap<String, Any>()
        map.put("userid", userId)
        map.put("password",password)
        val msgdata = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        val msgdatasign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        val encodedSign = URLEncoder.encode(msgdatasign, "UTF-8")


        val listener = object : SubscriberOnNextListener<baseResponse> {
            override fun onNext(t: baseResponse?) {
                t?.let {
                    videView!!.checkPassword(t)
                }
            }
        }
        val util = RetrofitUtil.builder("http://liveapi.example")
        util.chkPayPassword(msgdata, encodedSign, NoProgressSubscriber(listener, liveApplication.instance()))
    }

    /**
     * The parameters are userbankid then userid, the reverse of the user-first order used
     * elsewhere; the map keys values by name, so swapped arguments send each value under the wrong
     * key.
     */
    fun delUserbank(userbankid:String,userid:String){
        val map = HashMap<String, Any>()
        map.put("userbankid", userbankid)
        map.put("userid",userid)
        val msgdata = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        val msgdatasign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        val encodedSign = URLEncoder.encode(msgdatasign, "UTF-8")


        val listener = object : SubscriberOnNextListener<baseResponse> {
            override fun onNext(response: baseResponse?) {
                // A null reply is dropped without notifying the view.
                response?.let {
                    videView!!.delUserBank(response)
                }
            }
        }
        val util = RetrofitUtil.builder("http://liveapi.example")
        util.delUserbank(msgdata, encodedSign, NoProgressSubscriber(listener, liveApplication.instance()))
    }

}
