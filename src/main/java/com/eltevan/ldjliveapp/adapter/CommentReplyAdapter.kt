/*
 * Binds reply rows from commentListItem entries into view_comment_reply_item. Each row shows the
 * name, reply text, relative time, a reply-count label and a circle-cropped avatar. Taps are
 * forwarded only to the OnItemClickListener, and only when one was set before the row was bound. A
 * null items list counts as zero rows.
 */
package com.eltevan.ldjliveapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.entity.commentItem
import kotlinx.android.synthetic.main.view_comment_reply_item.view.*

class CommentReplyAdapter(datas:ArrayList<commentItem.commentListItem>,var context: Context?): RecyclerView.Adapter<CommentReplyAdapter.RepportListHolder>(){
    // Null means rows get no click handling at all.
    internal var onItemClickListener: OnItemClickListener? = null
    var items:ArrayList<commentItem.commentListItem>? = datas

    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int,item:commentItem.commentListItem)
    }

    fun setOnItemClickLitsener(mOnItemClickLitsener: OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitsener
    }


    class RepportListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    }

    override fun onBindViewHolder(listHolder: CommentReplyAdapter.RepportListHolder, position: Int) {
        // Safe to force-unwrap because getItemCount returns 0 for a null list.
        var item=this.items!![position]
        if (onItemClickListener != null) {
            // position is captured at bind time, and the item is read from items when the tap
            // happens.
            listHolder.itemView.setOnClickListener { v -> onItemClickListener!!.onItemClick(v, position,this.items!![position])}
        }
        // Converts createtime to a timestamp, then to relative text, both through Utils.
        listHolder.itemView.tv_time.text= Utils.getTimeStateNew(Utils.dateToStamp(item.createtime))
        listHolder.itemView.tv_name.text=item.nickname
        listHolder.itemView.tv_desc.text=item.comment
        val stringFormat = "查看全部%s条回复".format(item.replynum)
        listHolder.itemView.tv_comment.text=stringFormat
        listHolder.itemView.tv_comment.tag=item
        val requestManager = Glide.with(liveApplication.instance())
        // TextUtils.isEmpty is true for both null and "", so either case takes the fallback
        // branch.
        if(!TextUtils.isEmpty(item.headimgurl)){
            val circleCrop = RequestOptions().transform(CircleCrop())
            requestManager.load(item.headimgurl).apply(circleCrop).into(listHolder.itemView.iv_icon)
        }else{
            // No avatar: fall back to the app icon
            val circleCrop = RequestOptions().transform(CircleCrop())
            // The circle crop is applied here as well, so the fallback avatar matches the shape of
            // loaded ones.
            requestManager.load(R.mipmap.ic_launcher).apply(circleCrop).into(listHolder.itemView.iv_icon)
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentReplyAdapter.RepportListHolder {
        this.context= parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_comment_reply_item, parent, false)
        return CommentReplyAdapter.RepportListHolder(view)
    }

    override fun getItemCount(): Int {
        // Returns 0 when items is null.
        return items?.size?:0
    }
}
