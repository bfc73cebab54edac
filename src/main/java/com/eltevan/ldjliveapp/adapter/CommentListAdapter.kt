/*
 * Feeds a RecyclerView with comment rows from commentListItem entries. onCreateViewHolder inflates
 * view_comment_list_item, and onBindViewHolder fills the name, comment text, relative time, round
 * avatar and reply-count label. The holder keeps no fields; views are reached through Kotlin
 * synthetic properties on itemView. Tapping a row opens ActVideoCommentList with the bound item. A
 * null items list counts as zero rows, so onBindViewHolder never reaches it.
 */
package com.eltevan.ldjliveapp.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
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
import com.eltevan.ldjliveapp.ui.ActVideoCommentList
import kotlinx.android.synthetic.main.view_comment_list_item.view.*

class CommentListAdapter (datas:ArrayList<commentItem.commentListItem>,var context: Context?): RecyclerView.Adapter<CommentListAdapter.RepportListHolder>(){
    // Optional callback; it must be set before rows are bound to be attached to them.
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

    override fun onBindViewHolder(listHolder: CommentListAdapter.RepportListHolder, position: Int) {
       // Safe to force-unwrap here because getItemCount reports no rows when items is null.
       var item=this.items!![position]
        if (onItemClickListener != null) {
            // The item is looked up again from items when the tap happens, not at bind time.
            listHolder.itemView.setOnClickListener { v -> onItemClickListener!!.onItemClick(v, position,this.items!![position])}
        }
        // The createtime string is turned into a timestamp and then into relative display text by
        // Utils.
        listHolder.itemView.tv_time.text= Utils.getTimeStateNew(Utils.dateToStamp(item.createtime))
        listHolder.itemView.tv_name.text=item.nickname
        listHolder.itemView.tv_desc.text=item.comment
        val circleCrop = RequestOptions().transform(CircleCrop())
        // Glide is bound to the application instance, so the load is not tied to this screen's
        // lifecycle.
        Glide.with(liveApplication.instance()).load(item.headimgurl).apply(circleCrop).into(listHolder.itemView.iv_icon)
        val stringFormat = "查看全部%s条回复".format(item.replynum)
        listHolder.itemView.tv_comment.text=stringFormat
        // Rows are recycled, so the tag holds the item most recently bound to this row for the
        // click handler to read.
        listHolder.itemView.tv_comment.tag=item

        // Opens the reply list for the comment stored in the tag; replaces the listener set above
        listHolder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var bundle= Bundle()
                // The item travels as a Parcelable under the key "item".
                bundle.putParcelable("item",listHolder.itemView.tv_comment.tag as commentItem.commentListItem)
                var intent= Intent(context,ActVideoCommentList::class.java)
                intent.putExtras(bundle)
                // context is never null here because onCreateViewHolder sets it before any row can
                // be shown or tapped.
                context!!.startActivity(intent)
            }
        })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentListAdapter.RepportListHolder {
        this.context= parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_comment_list_item, parent, false)
        return CommentListAdapter.RepportListHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list yields 0 rather than throwing.
        return items?.size?:0
    }
}
