/*
 * Fetches one page of a user's cash records. Only the user id goes into the encrypted, signed
 * payload, while the page offset and a fixed page size of 20 travel as separate arguments to
 * searchUsercash. Successful replies reach the TxHistoryView together with the caller's own page
 * number.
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
import com.eltevan.ldjliveapp.entity.userCashItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.TxHistoryView
import java.net.URLEncoder

class TxHistoryPresenter (view : TxHistoryView) : BasePresenter {
    override fun showLoading(msg: String) {
    }

    var videView : TxHistoryView? = view

    fun getRechargeList(userid : String,rechargetype : String,rechargeid : String,rechargestatus : String,page : Int){
        val map = java.util.HashMap<String, Any>()
        map["userid"] = userid
        // A positive page becomes (page-1)*20+20, which is page*20: page 1 gives 20 and page 3
        // gives 60. Zero or negative values are sent unchanged.
        val pageno =  if(page > 0 ){
            ((page-1) * 20 + 20)
        }else{
            page
        }
        val msgdata = Utils.transMapToString(map, liveApplication.instance().applicationContext)
        val encryptedData = Utils.encryptSha(msgdata, Constants.AESPASSWORD)
        val msgsign = MD5.toMD5(Constants.SHA512PASSWORD + encryptedData)
        Log.d("msgdata",encryptedData)
        val sign = URLEncoder.encode(msgsign, "UTF-8")

        RetrofitUtil.builder("http://api.livestream.example")
                .searchUsercash(encryptedData,sign,pageno.toString(),"20", NoProgressSubscriber<userCashItem>(
                        SubscriberOnNextListener<userCashItem>{
                            it?.let {
                                if(TextUtils.equals("true",it.success)) {
                                    // The original page, not pageno, goes to the view, and replies
                                    // whose success is not "true" are dropped.
                                    videView!!.setTxHistoryList(it,page)
                                }
                            }
                        }, liveApplication.instance()))
    }
}
