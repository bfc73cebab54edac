/*
 * Lists voice comments in a RecyclerView, with rows inflated from view_voice_comment_list_item.
 * Each row shows time, nickname, comment text, a circular avatar loaded through Glide, and a line
 * with the reply count. onBindViewHolder looks up every view by id because RepportListHolder keeps
 * no references. A row click listener set through setOnItemClickLitsener is attached at bind time.
 * The bound item is also stored as the tag of tv_comment, so code holding that view can recover
 * the comment.
 */
package com.eltevan.ldjliveapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.entity.voiceCommentItem

import java.util.ArrayList

class VoiceCommentListAdapter(datas: java.util.ArrayList<voiceCommentItem.voiceCommentDetailItem>,context: Context?) : RecyclerView.Adapter<VoiceCommentListAdapter.RepportListHolder>(){

    var context: Context? = null

    var items: ArrayList<voiceCommentItem.voiceCommentDetailItem>? = null

    internal var onItemClickListener: VoiceCommentListAdapter.OnItemClickListener? = null

    init {
        this.items = datas
        this.context = context

    }



    /**
     * Affects only rows bound after this call, since onBindViewHolder attaches the listener.
     */
    fun setOnItemClickLitsener(mOnItemClickLitsener: VoiceCommentListAdapter.OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitsener
    }

    override fun onBindViewHolder(listHolder: VoiceCommentListAdapter.RepportListHolder, position: Int) {

        // Bind is only requested for positions below getItemCount, so items is non-null here.
        val item = items!!.get(position)
        if (onItemClickListener != null) {
            listHolder.itemView.setOnClickListener { view ->
                onItemClickListener!!.onItemClick(view, position, items!![position])
            }
        }

        listHolder.itemView.findViewById<TextView>(R.id.tv_time).text = item.createtime
        listHolder.itemView.findViewById<TextView>(R.id.tv_name).text = item.nickname
        listHolder.itemView.findViewById<TextView>(R.id.tv_desc).text = item.comment
        // CircleCrop trims the avatar into a circle before it is shown.
        Glide.with(context!!)
                .load(item.headimgurl)
                .apply(RequestOptions().transform(CircleCrop())).into(listHolder.itemView.findViewById<ImageView>
        (R.id.iv_icon))

        // %s formats replynum through its string form; a value of 5 gives 查看全部5条回复.
        var showComment = String.format("查看全部%s条回复",item.replynum)

        listHolder.itemView.findViewById<TextView>(R.id.tv_comment).text = showComment
        // The tag holds the whole item, so a handler given tv_comment can read its data without
        // knowing the position.
        listHolder.itemView.findViewById<TextView>(R.id.tv_comment).tag = item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceCommentListAdapter.RepportListHolder {
        // Overwrites the constructor's context with the parent's, which Glide in onBindViewHolder
        // relies on.
        context = parent.context
        return RepportListHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.view_voice_comment_list_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows.
        return if (items == null) 0 else items!!.size
    }

    /**
     * Holds no view references; binding finds each view by id.
     */
    class RepportListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    interface OnItemClickListener {
        /**
         * Receives the clicked row, the position captured at bind, and that position's comment.
         */
        fun onItemClick(view: View, postion: Int, item: voiceCommentItem.voiceCommentDetailItem)
    }
}
