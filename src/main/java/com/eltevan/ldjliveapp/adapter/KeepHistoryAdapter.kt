/*
 * Shows a list of saved video records as rows of view_play_log_item. Each row holder looks up its
 * views once, and onBindViewHolder fills the title, description and modify date, then loads the
 * cover image with Glide. A row only gets a click handler if a listener was set before that row
 * was bound. onCreateViewHolder replaces the stored context with the parent's, so the Glide call
 * in binding always has a context.
 */
package com.eltevan.ldjliveapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.entity.keepItem

/**
 * Keeps the given list itself rather than a copy, so later changes to it only show after the
 * adapter is notified.
 */
class KeepHistoryAdapter(datas: ArrayList<keepItem.keepDetailItem>, context: Context?) :
        RecyclerView.Adapter<KeepHistoryAdapter.RechargeListHolder>() {
    var items: ArrayList<keepItem.keepDetailItem>? = null
    var context: Context? = null
    internal var onItemClickListener: OnItemClickListener? = null

    init {
        this.items = datas
        this.context = context
    }

    /**
     * Set this before rows are bound: rows bound earlier keep no click handler until they are
     * bound again.
     */
    fun setOnItemClickLitsener(mOnItemClickLitsener: OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitsener
    }

    /**
     * 列表数据绑定
     */
    override fun onBindViewHolder(listHolder: RechargeListHolder, position: Int) {
        val item = items!!.get(position)
        // The ll_data block is hidden on every bind, so tvData and llData are never visible in
        // this list.
        listHolder.itemView.findViewById<LinearLayout>(R.id.ll_data).visibility = View.GONE
        listHolder.tvTitle!!.setText(item.videoname)
        listHolder.tvDesc!!.setText(item.videodesc)
        listHolder.tvPlayTime!!.setText(item.modifydate)
        var options = RequestOptions()
                .placeholder(R.mipmap.ic_launcher)
        // The context is never null here, because onCreateViewHolder always runs before the first
        // bind and stores parent.context.
        Glide.with(context!!).load(item.videocover).apply(options).into(listHolder.ivIcon!!)

        //设置点击监听
        if (onItemClickListener != null) {
            // The position is captured at bind time, and the item is read again from items at that
            // index when the row is tapped.
            listHolder.itemView.setOnClickListener { v ->
                onItemClickListener!!.onItemClick(v, position, items!!.get(position))
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int, item: keepItem.keepDetailItem)
    }

    class RechargeListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvData: TextView? = null
        var llData: LinearLayout? = null
        var tvTitle: TextView? = null
        var tvDesc: TextView? = null
        var ivIcon:ImageView? = null
        var tvPlayTime: TextView? = null

        init {
            // The nullable casts let a missing view id leave its field null; the bind step then
            // throws on that field's !!.
            tvData = itemView.findViewById<View>(R.id.tv_data) as TextView?
            tvTitle = itemView.findViewById<View>(R.id.tv_title) as TextView?
            tvDesc = itemView.findViewById<View>(R.id.tv_desc) as TextView?
            ivIcon = itemView.findViewById<View>(R.id.iv_icon) as ImageView?
            llData = itemView.findViewById<View>(R.id.ll_data) as LinearLayout?
            tvPlayTime = itemView.findViewById<View>(R.id.tv_play_time) as TextView?
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RechargeListHolder {
        context = parent.context//获取上下文
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_play_log_item, parent, false)
        val holder = RechargeListHolder(itemView)

        return holder
    }


    /**
     * 返回Item的总数
     */
    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return if (items == null) 0 else items!!.size
    }
}
