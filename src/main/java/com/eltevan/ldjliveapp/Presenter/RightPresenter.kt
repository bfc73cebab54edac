/*
 * Loads a live room's group list page by page for a RightView. It encrypts and signs the room id
 * and sends it with the page number through RetrofitUtil. Only the first page, page 0, shows a
 * loading indicator, which the reply then hides.
 */
package com.eltevan.ldjliveapp.Presenter

import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.Livegroupinfo
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.RightView
import java.net.URLEncoder

class RightPresenter (view: RightView)  : BasePresenter {
    var videView: RightView? = null
    init {
        videView = view
    }

    fun getRightList(liveid:String,page:Int){
        if (page == 0){
            videView!!.ShowLodding("")
        }
        val params = HashMap<String, Any>()
        params["liveid"] = liveid
        var oPams = Utils.transMapToString(params, liveApplication.instance().applicationContext)
        oPams = Utils.encryptSha(oPams, Constants.AESPASSWORD)
        var sign =  MD5.toMD5(Constants.SHA512PASSWORD + oPams)
        sign = URLEncoder.encode(sign,"UTF-8")
        val observer = object : SubscriberOnNextListener<Livegroupinfo> {
            override fun onNext(t: Livegroupinfo?) {
                if (t != null) {
                    videView!!.setRightList(t,page)
                }
                // Runs even when t is null, so the page-0 indicator is hidden once any reply
                // arrives.
                if (page == 0){
                    videView!!.HideLodding()
                }
            }
        }
        // The page number is passed as its own plain argument and is not part of the encrypted
        // payload or the signature.
        RetrofitUtil.builder("http://api.example").searchLivegroupinfo(oPams, sign,
                page.toString(),NoProgressSubscriber(observer, liveApplication.instance()))
    }

    override fun showLoading(msg: String) {

    }
}
