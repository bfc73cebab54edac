/*
 * Loads and posts comments for a video and reports the results to CommentListView. It uses the
 * same request scheme as CashPresenter: the fields are serialised and encrypted, signed with MD5
 * over a key constant plus the payload, and sent with a URL-encoded signature. Both callbacks
 * forward any non-null reply without checking success, so the view has to handle failures. Null
 * replies are dropped.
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
import com.eltevan.ldjliveapp.entity.commentItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.CommentListView
import java.net.URLEncoder
import java.util.HashMap

class CommentListPresenter(view: CommentListView) : BasePresenter {
     var videView: CommentListView? = view

    /**
     * page is not part of the signed map. It travels as a separate argument to searchVideoComment
     * and is handed back with the result to setVideoComment.
     */
    fun getCommentList(videoid: String, commentreplyid: String, page: Int) {
        val map: MutableMap<String, Any> = HashMap()
        map.put("videoid", videoid)
        map.put("commentreplyid", commentreplyid)
        val msgdata = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
        val msgdatasign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
        val encodedSign = URLEncoder.encode(msgdatasign, "UTF-8")

        var subscriber = object : SubscriberOnNextListener<commentItem> {
            override fun onNext(t: commentItem?) {
                if (t != null) {
                    videView!!.setVideoComment(t, page)
                }
            }
        }

        RetrofitUtil.builder("http://api.example")
                .searchVideoComment(msgdata, encodedSign, page, NoProgressSubscriber(subscriber, liveApplication.instance()))
    }

    fun addComment(videoid: String, comment: String, isanonymous: String, userid: String, videocommentid: String) {
        // An empty comment never reaches the server; a toast asks for input and the method ends
        // without touching the view.
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.showToast(liveApplication.instance(), "请输入评论内容")
        } else {
            val map: MutableMap<String, Any> = HashMap()
            map.put("videoid", videoid)
            map.put("comment", comment)
            map.put("isanonymous", isanonymous)
            // The videocommentid argument is sent under the commentreplyid key, the same key name
            // getCommentList uses.
            map.put("commentreplyid", videocommentid)
            map.put("userid", userid)
            val msgdata = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().applicationContext), Constants.AESPASSWORD)
            val msgdatasign = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
            val encodedSign = URLEncoder.encode(msgdatasign, "UTF-8")

            val onNextListener = object : SubscriberOnNextListener<baseResponse> {
                override fun onNext(t: baseResponse?) {
                    if (t != null) {
                        videView!!.setAddComment(t)
                    }
                }
            }
            RetrofitUtil.builder("http://api.example")
                    .addVideoComment(msgdata, encodedSign, NoProgressSubscriber(onNextListener, liveApplication.instance()))
        }
    }

    /**
     * Empty override of the BasePresenter member; it does nothing here.
     */
    override fun showLoading(msg: String) {
    }
}
