/*
 * Checks the fields for a new bank card and, if all are present, sends them to the server. Every
 * outcome reaches the view through its single setAddBank callback. Missing input never goes to the
 * network: a failed baseResponse with a prompt message is built locally and returned at once.
 * Valid input goes into a map, is transformed with Utils.encryptSha, is signed, and is sent
 * through RetrofitUtil.addUserbank, whose non-null reply goes to the same callback.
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
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.MyBankAddView
import java.net.URLEncoder
import java.util.HashMap

/**
 * 添加银行卡
 */
class MyBankAddPresent(view:MyBankAddView):BasePresenter{


    override fun showLoading(msg: String) {

    }

    var mPhone:String ?= null
    var regCode:String? = null
    var videView:MyBankAddView ?=view

    fun addBaank(userid:String,bankname:String,bankaccount:String,banktitle:String,branchname:String){
        val response = baseResponse()
        // Checks run in the fixed order bank name, branch, account number, account holder, and
        // only the first empty field is reported; for example, with both bankname and banktitle
        // empty the view gets only the bank-name prompt.
        if(TextUtils.isEmpty(bankname)){
            response.msg = "请输入开户行"
            response.success = "false"
            videView!!.setAddBank(response)
            return
        }
            if(TextUtils.isEmpty(branchname)){
                response.msg = "请输入开户支行"
                response.success = "false"
                videView!!.setAddBank(response)
                return
            }
            if(TextUtils.isEmpty(bankaccount)){
                response.msg = "请输入银行卡号"
                response.success = "false"
                videView!!.setAddBank(response)
                return
            }
            if(TextUtils.isEmpty(banktitle)){
                response.msg = "请输入开户名"
                response.success = "false"
                videView!!.setAddBank(response)
                return
            }
        // userid is not checked and is sent exactly as given.
        val map = HashMap<String, Any>()
        map.put("userid", userid)
        map.put("bankname",bankname)
        map.put("bankaccount",bankaccount)
        map.put("banktitle",banktitle)
        map.put("branchname",branchname)
        val msgdata = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        // The sign is the MD5 of Constants.SHA512PASSWORD followed by msgdata, then URL-encoded,
        // so it must be computed from the same msgdata string that is sent.
        val msgdatasign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        val encodedSign = URLEncoder.encode(msgdatasign, "UTF-8")


        val listener = object : SubscriberOnNextListener<baseResponse> {
            override fun onNext(t: baseResponse?) {
                // A null reply is dropped and the view is not called.
                t?.let {
                    videView!!.setAddBank(t)
                }
            }
        }
        val util = RetrofitUtil.builder("http://liveapi.example")
        util.addUserbank(msgdata, encodedSign, NoProgressSubscriber(listener, liveApplication.instance()))
    }

}
