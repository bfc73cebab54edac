/*
 * Builds the request parameters for editing a user's profile and for looking one up, turns each
 * map into a string, transforms it with Constants.AESPASSWORD, derives an MD5 digest from that
 * result, and sends both values through RetrofitUtil. Each response arrives in a
 * SubscriberOnNextListener wrapped in NoProgressSubscriber, whose onNext forwards the parsed
 * entity to the held UserInfoView. uploadImg shows the loading indicator before sending and hides
 * it in onNext, while getUserInfo does not touch the indicator.
 */
package com.eltevan.ldjliveapp.Presenter

import android.content.Context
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
import com.eltevan.ldjliveapp.view.UserInfoView

import java.net.URLEncoder

class UserInfoPresenter(view: UserInfoView) : BasePresenter {
    /**
     * Set once from the constructor; every use goes through !!, so if outside code clears it to
     * null, later calls and pending callbacks throw.
     */
    var videView: UserInfoView?
    init {
        this.videView = view
    }
    /**
     * userid, nickname and sex always go into the map, while intro, pid and xiaomiid are added
     * only when TextUtils.isEmpty is false, so null or "" values are left out; imgcontent stays
     * outside the map and is passed to modUserinfo as its own argument.
     */
    fun uploadImg( userid:String,nickname:String,imgcontent:String,sex:String,intro:String,pid:String,xiaomiid:String) {
        videView!!.ShowLodding("")
        val map = HashMap<String,Any>()
        map["userid"] = userid
        map["nickname"] = nickname
        map["sex"] = sex
        if(!TextUtils.isEmpty(nickname)){
            map["nickname"] = nickname
        }
        if(!TextUtils.isEmpty(sex)){
            map["sex"] = sex
        }
        if(!TextUtils.isEmpty(intro)){
            map["intro"] = intro
        }
        if(!TextUtils.isEmpty(pid)){
            map["pid"] = pid
        }
        if(!TextUtils.isEmpty(xiaomiid)){
            map["xiaomiid"] = xiaomiid
        }
        // encrypt the parameters and sign the encrypted payload
        val jsonData=Utils.transMapToString(map, liveApplication.instance().getApplicationContext())
        // aesData is sent as it is and also feeds the digest below, so any change to the map's
        // keys or values changes both request values together.
        var aesData=Utils.encryptSha(jsonData, Constants.AESPASSWORD)
        // The constant comes first and aesData second; the digest is computed over that exact
        // concatenation.
        var md5data= MD5.toMD5(Constants.SHA512PASSWORD+aesData)
        var data= URLEncoder.encode(md5data, "UTF-8")
        val subscriberOnNextListener: SubscriberOnNextListener<baseResponse> = object : SubscriberOnNextListener<baseResponse> {
            // A non-null response reaches setUpload whatever its success value, and HideLodding
            // runs on every onNext call, including one with a null response.
            override fun onNext(bean: baseResponse?) {
                if (bean != null) {
                    if(TextUtils.equals("true",bean?.success)){
                        videView!!.setUpload(bean)
                    } else{
                        videView!!.setUpload(bean)
                    }
                }
                videView!!.HideLodding()
            }
        }
        RetrofitUtil.builder("http://api.example").modUserinfo(aesData,data,imgcontent,
                NoProgressSubscriber<baseResponse>(subscriberOnNextListener, liveApplication.instance() as Context))
    }
    /**
     * info.userid must be non-null, or !! throws before any request is built; nickname and
     * mobilephone are sent as empty strings.
     */
    fun getUserInfo( info:userInfoItem.userInfo) {
        val map = HashMap<String,Any>()
        map["userid"] = info.userid!!
        map["nickname"] = ""
        map["mobilephone"] = ""
        // encrypt the parameters and sign the encrypted payload
        val jsonData=Utils.transMapToString(map, liveApplication.instance().getApplicationContext())
        var aesData=Utils.encryptSha(jsonData, Constants.AESPASSWORD)
        var md5data= MD5.toMD5(Constants.SHA512PASSWORD+aesData)
        var data= URLEncoder.encode(md5data, "UTF-8")
        val subscriberOnNextListener: SubscriberOnNextListener<userInfoItem> = object : SubscriberOnNextListener<userInfoItem> {
            override fun onNext(bean: userInfoItem?) {
                if (bean != null) {
                    // The match on "true" is exact and case-sensitive, and only the first element
                    // of root is handed to the view; in any other case the view receives nothing.
                    if(TextUtils.equals("true",bean?.success) && !bean.root.isNullOrEmpty()){
                        videView!!.setUserInfo(bean.root!!.get(0)!!)
                    }
                }
            }
        }
        RetrofitUtil.builder("http://api.example").searchUsrinfo(aesData,data,
                NoProgressSubscriber<userInfoItem>(subscriberOnNextListener, liveApplication.instance() as Context))
    }
    override fun showLoading(msg: String) {

    }

}
