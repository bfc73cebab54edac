/*
 * Binds a list of live stream entries to rows inflated from view_live_list_item. Each row gets a
 * type, nickname, count, title, status badge and cover image. The host passes the list in at
 * construction and may register a click listener; it should do so before rows are bound, because
 * onBindViewHolder attaches a click handler only when a listener is present. RecyclerView sizes
 * the list with getItemCount, inflates rows in onCreateViewHolder and fills them per position in
 * onBindViewHolder. The holder caches no child views, so every bind looks up each child by id.
 */
package com.eltevan.ldjliveapp.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.entity.liveListItem

class liveListAdapter(datas: ArrayList<liveListItem.liveItem>, context: Context?) : RecyclerView.Adapter<liveListAdapter.RepportListHolder>() {

    /**
     * Read on every count and bind; null yields zero rows, but onBindViewHolder dereferences it
     * with !!, so it must be non-null whenever rows are bound.
     */
    var items: ArrayList<liveListItem.liveItem>? = datas
    var context: Context? = context
    /**
     * Stays null until setOnItemClickLitsener is called; while null, rows get no click handler
     * from this adapter.
     */
    internal var onItemClickListener: liveListAdapter.OnItemClickListener? = null

    fun setOnItemClickLitsener(mOnItemClickLitsener: OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitsener
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(listHolder: RepportListHolder, position: Int) {
        // Only position 0 shows the three view_line views, and every other row sets them GONE; for
        // example, a holder first bound at 0 and reused at 5 has all three hidden again.
        if (position == 0) {
            listHolder.itemView.findViewById<View>(R.id.view_line2).setVisibility(View.VISIBLE)
            listHolder.itemView.findViewById<TextView>(R.id.view_line1).setVisibility(View.VISIBLE)
            listHolder.itemView.findViewById<View>(R.id.view_line3).setVisibility(View.VISIBLE)
        }else{
            listHolder.itemView.findViewById<View>(R.id.view_line2).setVisibility(View.GONE)
            listHolder.itemView.findViewById<TextView>(R.id.view_line1).setVisibility(View.GONE)
            listHolder.itemView.findViewById<View>(R.id.view_line3).setVisibility(View.GONE)
        }
        val item = items!![position]
        if (onItemClickListener != null) {
            // The lambda captures position and re-reads items at that index when the row is
            // clicked, not when it is bound.
            listHolder.itemView.setOnClickListener { onItemClickListener!!.onItemClick(it, position, items!![position]) }
        }

        listHolder.itemView.findViewById<TextView>(R.id.tv_type).setText(item.livetypename)
        listHolder.itemView.findViewById<TextView>(R.id.tv_nickname).setText(item.nickname)
        listHolder.itemView.findViewById<TextView>(R.id.tv_view_count).setText(item.highcount)

        // TextUtils.equals accepts null. A status other than "1000" and "1001" is shown like
        // "1002", so a reused holder never keeps the previous entry's status.
        if (TextUtils.equals("1000", item.livestatus)){
            // Status "1000" shows live_start_icon with text in default_color_9.
            listHolder.itemView.findViewById<ImageView>(R.id.iv_live_status).setVisibility(View.VISIBLE)
            listHolder.itemView.findViewById<ImageView>(R.id.iv_live_status).setBackgroundResource(R.mipmap.live_start_icon)
            listHolder.itemView.findViewById<TextView>(R.id.tv_live_status).setText(item.livestatusname)
            listHolder.itemView.findViewById<TextView>(R.id.tv_live_status).setTextColor(ContextCompat.getColor(listHolder.itemView.context, R.color.default_color_9))

        } else if (TextUtils.equals("1001", item.livestatus)){
            listHolder.itemView.findViewById<ImageView>(R.id.iv_live_status).setVisibility(View.VISIBLE)
            listHolder.itemView.findViewById<ImageView>(R.id.iv_live_status).setBackgroundResource(R.mipmap.live_icon)
            listHolder.itemView.findViewById<TextView>(R.id.tv_live_status).setText(item.livestatusname)
            // Status "1001" shows live_icon with text in orange, RGB 255, 90, 0.
            listHolder.itemView.findViewById<TextView>(R.id.tv_live_status).setTextColor(Color.rgb(255, 90, 0))

        } else {
            // INVISIBLE rather than GONE, so the icon keeps its space in the layout while hidden.
            listHolder.itemView.findViewById<ImageView>(R.id.iv_live_status).setVisibility(View.INVISIBLE)
            listHolder.itemView.findViewById<TextView>(R.id.tv_live_status).setText(item.livestatusname)
            listHolder.itemView.findViewById<TextView>(R.id.tv_live_status).setTextColor(ContextCompat.getColor(listHolder.itemView.context, R.color.default_color_9))
        }
        listHolder.itemView.findViewById<TextView>(R.id.tv_title).setText(item.livename)

        // The live_detail image shows in iv_icon until the cover finishes loading.
        val options = RequestOptions().placeholder(R.mipmap.live_detail)

        // The request is made through the application object, not a view or activity, so the load
        // follows the application's lifecycle.
        Glide.with(liveApplication.instance()).load(item.livecover).apply(options).into(listHolder.itemView.findViewById<ImageView>(R.id.iv_icon))


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RepportListHolder {
        // Replaces the constructor's context with the parent's context each time a holder is
        // created.
        context= parent.context

        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_live_list_item, parent, false)
        return RepportListHolder(view)
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int, item: liveListItem.liveItem)
    }

    /**
     * Holds only the row view; children are found by id on each bind.
     */
    class RepportListHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
