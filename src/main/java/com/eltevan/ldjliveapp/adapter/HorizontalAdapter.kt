/*
 * Displays video sub-list entries as cards from view_horizontal_gridview_item, each with a title,
 * a description and a cover image loaded by Glide, with default_400 as the placeholder. The list
 * may be null; getItemCount then reports 0 and no row is bound. onCreateViewHolder stores the
 * parent's context, and onBindViewHolder passes that context to Glide, so the constructor's
 * context matters only until the first row is inflated. A listener set through
 * setOnItemClickLitsener is attached to rows bound after it is set and receives the view, position
 * and item.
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
import com.bumptech.glide.request.RequestOptions
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.entity.VideoSubListItem

class HorizontalAdapter (datas:ArrayList<VideoSubListItem.videoSubItem>?, context: Context):
    RecyclerView.Adapter<HorizontalAdapter.HorizontalHolder>() {

    var items = datas
    var context: Context? = context
    internal var onItemClickListener: OnItemClickListener? = null
    var width : Int? = 0
    var height  :Int? = 0
    fun setOnItemClickLitsener(mOnItemClickLitsener: OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitsener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int, item: VideoSubListItem.videoSubItem)
    }

    override fun onBindViewHolder(listHolder: HorizontalHolder, position: Int) {
        // Only reached with a nonzero count, so items is non-null here.
        val item = items!!.get(position)
        if (onItemClickListener != null) {
            listHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onItemClickListener!!.onItemClick(view, position, items!!.get(position))
                }
            })
        }

        val tvTitle = listHolder.itemView.findViewById<TextView>(R.id.tv_title)
        tvTitle.setText(item.videoname)
        val tvDesc = listHolder.itemView.findViewById<TextView>(R.id.tv_desc)
        tvDesc.setText(item.videodesc)
        val option = RequestOptions().placeholder(R.mipmap.default_400)
        // context is non-null because onCreateViewHolder has assigned it from the parent before
        // any bind.
        val glideUrl = Glide.with(context!!).load(item.videocover).apply(option)
        // The !! requires the row layout to contain iv_icon; otherwise the holder's lookup left it
        // null.
        glideUrl.into(listHolder.ivIcon!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorizontalHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_horizontal_gridview_item, parent, false)

        return HorizontalHolder(view)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    class HorizontalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Resolved once when the holder is created and reused on every rebind, unlike the title
         * and description views, which are looked up on each bind.
         */
        var ivIcon: ImageView? = itemView.findViewById<ImageView>(R.id.iv_icon)
    }
}
