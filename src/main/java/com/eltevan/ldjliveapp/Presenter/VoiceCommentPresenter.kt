/*
 * Loads the comments of a voice item page by page and posts new comments, reporting both to a
 * VoiceCommentView. Each call encrypts a parameter map into one string and signs it with an MD5 of
 * a constant plus that string. Both are passed to a RetrofitUtil request whose callback updates
 * the view. Only the first page shows and hides the view's loading indicator.
 */
package com.eltevan.ldjliveapp.Presenter

import android.util.Log

import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.voiceCommentItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.VoiceCommentView

import java.net.URLEncoder

class VoiceCommentPresenter(view: VoiceCommentView) : BasePresenter {
    var videView: VoiceCommentView? = null

    init {
        videView = view
    }

    override fun showLoading(msg: String) {

    }

    /**
     * The listing payload carries only voiceid, so unlike addComment it does not read mUserInfo;
     * the page number goes as a separate plain argument.
     */
    fun getVoiceCommentList(voiceid: String, page: Int) {
        // Only page 0 shows the loading indicator, so later pages load without it; the matching
        // hide is in onNext.
        if (page == 0) {
            videView!!.ShowLodding("")
        }
        val map = mutableMapOf<String, Any>()
        map["voiceid"] = voiceid
        //明文字符串数据加密
        val data_str = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        var sign = MD5.toMD5(Constants.SHA512PASSWORD + data_str)
        sign = URLEncoder.encode(sign, "UTF-8")
        RetrofitUtil.builder("http://liveapi.example").searchVoicecomment(data_str, sign, page.toString(),
                NoProgressSubscriber(object : SubscriberOnNextListener<voiceCommentItem> {
                    override fun onNext(t: voiceCommentItem?) {
                        t?.let {
                            videView!!.setCommentList(it, page)
                        }
                        // Runs even when the response is null, but since the hide lives only in
                        // onNext, it depends on this callback being reached.
                        if (page == 0) {
                            videView!!.HideLodding()
                        }
                    }

                }, liveApplication.instance()))
    }
    /**
     * Needs the stored user's userid and sends isanonymous fixed to "1002" along with voiceid and
     * the comment text.
     */
    fun addComment(voiceid: String, comment: String) {
        val map = mutableMapOf<String, Any>()
        map["isanonymous"] = "1002"
        map["voiceid"] = voiceid
        map["comment"] = comment
        map["userid"] = liveApplication.mUserInfo!!.userid!!
        //明文字符串数据加密
        val data_str = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        var sign = MD5.toMD5(Constants.SHA512PASSWORD + data_str)
        sign = URLEncoder.encode(sign, "UTF-8")
        RetrofitUtil.builder("http://liveapi.example").addVoicecomment(data_str, sign,
                NoProgressSubscriber(object : SubscriberOnNextListener<baseResponse> {
                    override fun onNext(t: baseResponse?) {
                        // t!! throws if the callback gets null; otherwise its msg is logged and
                        // the whole response goes to the view, with no success check here.
                        Log.d("msg", t!!.msg)
                        videView!!.setAddComment(t)
                    }
                }, liveApplication.instance()))
    }
}
