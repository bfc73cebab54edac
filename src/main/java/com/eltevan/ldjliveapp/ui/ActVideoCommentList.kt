/*
 * Shows one video comment passed in the launching Intent's extras under "item": its avatar, name,
 * text, time and reply count, with a paged list of its replies below in an XRecyclerView. onCreate
 * fills that header, wires pull-to-refresh and load-more to a CommentListPresenter, then asks for
 * page 0. The presenter answers through setVideoComment, which replaces the list for page 0 and
 * appends for any later page. The send button posts a reply through the presenter, and
 * setAddComment reports the outcome. The page counter, item list and adapter fields are shared by
 * all of these callbacks.
 */
package com.eltevan.ldjliveapp.ui

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.qualavia.httputils.ctrl.XRecyclerView
import com.qualavia.httputils.utils.ToastUtil
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Presenter.CommentListPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.CommentReplyAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.commentItem
import com.eltevan.ldjliveapp.view.CommentListView
import kotlinx.android.synthetic.main.act_video_comment_list.*

class ActVideoCommentList : BaseActivity(),CommentListView, View.OnClickListener{
    override fun showToast(msg: String) {
        TODO("not implemented")
    }

    override fun ShowLodding(msg: String) {
        TODO("not implemented")
    }
    override fun HideLodding() {
        TODO("not implemented")
    }
    // Later pages add to the same list and refresh the existing adapter, so a page-0 result must
    // have arrived first to create adaper.
    override fun setVideoComment(result: commentItem, page: Int) {
        if (page==0){
            items!!.clear()
            items = result.root
            adaper = CommentReplyAdapter(items!!,this)
            rv_recycler!!.adapter = adaper
        }else{
            for (item in result.root!!){
                items!!.add(item)
            }
            adaper!!.items = items
            adaper!!.notifyDataSetChanged()
        }
        // Load-more stops only when the held count reaches the server total, e.g. 20 items of a
        // total of 20.
        if (items!!.size>=result.total!!)
        rv_recycler!!.setNoMore(true,1)
        else
            rv_recycler!!.setNoMore(false,1)
    }

    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_video_comment_list)
        var title = getString(R.string.title_comment_info)
        initTitle(title,this,false)
        var intent = intent
        var extras = intent.extras
        if (extras!=null){
             // mItem feeds both the header and every presenter call, which read its videoid and
             // videocommentid.
             mItem = extras.getParcelable("item")
            tv_time.text = Utils.getTimeStateNew(Utils.dateToStamp(mItem!!.createtime))
            tv_name.text = mItem!!.nickname
            tv_desc.text = mItem!!.comment
            tv_comment.text = String.format("查看全部%s条回复",mItem!!.replynum)
            var manager = Glide.with(liveApplication.instance())
            // A null or empty avatar URL falls back to the launcher icon; both branches crop the
            // image to a circle.
            if (!TextUtils.isEmpty(mItem!!.headimgurl)){
                val options = RequestOptions().transform(CircleCrop())
                manager.load(mItem!!.headimgurl).apply(options).into(iv_user_icon)
            }else{
                val options = RequestOptions().transform(CircleCrop())
                manager.load(R.mipmap.ic_launcher).apply(options).into(iv_user_icon)
            }
        }
        var linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_recycler!!.layoutManager = linearLayoutManager
        rv_recycler!!.setRefreshProgressStyle(22)
        rv_recycler!!.setLoadingMoreProgressStyle(7)
        rv_recycler!!.setArrowImageView(R.drawable.iconfont_downgrey)
        rv_recycler!!.setLoadingListener(object :XRecyclerView.LoadingListener{
            // After a 1000 ms delay on the main thread this resets to page 0 and requests again.
            // refreshComplete and setNoMore(true) run as soon as the request is issued, not when
            // its result comes back, so setVideoComment sets the no-more state again from the
            // total.
            override fun onRefresh() {
                Handler().postDelayed({
                    page = 0
                    items?.clear()
                    adaper?.notifyDataSetChanged()
                    lPresenter!!.getCommentList(mItem!!.videoid!!,mItem!!.videocommentid!!,page!!)
                    rv_recycler!!.refreshComplete()
                    rv_recycler!!.setNoMore(true,1)
                },1000)
            }
            override fun onLoadMore() {
                // The counter goes up before the request, e.g. from 0 to 1 when the second page is
                // asked for.
                page = page!!.plus(1)
                lPresenter!!.getCommentList(mItem!!.videoid!!,mItem!!.videocommentid!!,page!!)
            }
        })
        btn_send_comment.setOnClickListener(this)

        lPresenter = CommentListPresenter(this)
        // page still holds its starting value of 0 here, so this first result goes through the
        // replacing branch of setVideoComment.
        lPresenter!!.getCommentList(mItem!!.videoid!!,mItem!!.videocommentid!!,page!!)
    }

    override fun setAddComment(result: baseResponse) {
        // success is compared as the text "true"; any other value, null included, shows the
        // server's msg instead.
        if (TextUtils.equals("true",result.success)){
            et_comment.setText("")
            ToastUtil.showToast(this,"发表成功")
        }else{
            ToastUtil.showToast(this,result.msg)
        }
    }

    override  fun onClick(v: View?) {
        when(v!!.id){
            R.id.btn_send_comment->{
                // Sends the video id, the typed text, the fixed value "1001", the logged-in user's
                // id and the parent comment id; the response arrives in setAddComment.
                lPresenter!!.addComment(mItem!!.videoid!!,et_comment.text.toString(),"1001",liveApplication.mUserInfo!!.userid!!,mItem!!.videocommentid!!)
            }
        }
    }

    var lPresenter: CommentListPresenter?=null
    // The list the adapter displays; a page-0 result swaps it for the server's list, and later
    // pages append to it.
    var items: ArrayList<commentItem.commentListItem>? = ArrayList()
    var adaper: CommentReplyAdapter?=null
    // Zero-based page index shared by the first load, refresh and load-more.
    var page: Int? = 0
    var mItem: commentItem.commentListItem? = null
}
