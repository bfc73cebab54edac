/*
 * Fetches the gift detail for one live session, keyed only by liveid, and reports the givers to a
 * GiftSendersView. The request is built like the other gift requests: the map becomes a string,
 * which is encrypted into msgdata with AESPASSWORD and then signed with MD5 over SHA512PASSWORD
 * plus msgdata.
 */
package com.eltevan.ldjliveapp.Presenter

import android.content.Context
import android.text.TextUtils
import com.qualavia.httputils.utils.ToastUtil
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.GiftDetailRes
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.GiftSendersView
import java.net.URLEncoder

class GiftSendersPresenter(val view:GiftSendersView):BasePresenter{
    override fun showLoading(msg: String) {

    }

    fun searchGiftSenders(liveid:String){
        val kv=HashMap<String,Any>().apply {
            put("liveid",liveid)
        }
        val data = Utils.transMapToString(kv, liveApplication.instance().applicationContext)
        val msgdata = Utils.encryptSha(data, Constants.AESPASSWORD)
        val sign = URLEncoder.encode(MD5.toMD5(Constants.SHA512PASSWORD + msgdata), "UTF-8")
        val retrofitUtil=RetrofitUtil.builder("http://liveserver.example")
        retrofitUtil.searchLivegivegiftDetail(msgdata,sign,
                NoProgressSubscriber(object :SubscriberOnNextListener<GiftDetailRes>{
                    override fun onNext(giftDetailRes: GiftDetailRes) {
                        // Only a success of exactly "true" reaches the view. Any other value,
                        // including null, shows the server's msg as a toast on the application
                        // context instead, and the view gets no callback.
                        if(TextUtils.equals("true",giftDetailRes.success)){
                            view?.onGetSenders(giftDetailRes)
                        }else{
                            ToastUtil.showToast(liveApplication.instance() as Context,giftDetailRes.msg)
                        }
                    }

                },
                        liveApplication.instance() as Context))
    }
}
