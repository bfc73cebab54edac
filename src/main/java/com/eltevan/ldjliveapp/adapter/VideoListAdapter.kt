/*
 * Binds a list of video category entries to RecyclerView rows, showing a section header only where
 * the category name differs from the row above. onCreateViewHolder inflates view_video_list_item
 * and records the parent's context. onBindViewHolder then looks up the row's views by id on every
 * bind, fills the type name and description, and loads the picture through Glide. A listener given
 * to setOnItemClickLitsener is attached to a row only when that row binds, so rows bound before it
 * is set stay unclickable until they are rebound.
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
import com.eltevan.ldjliveapp.entity.videoListItem

import java.util.ArrayList

class VideoListAdapter(datas: java.util.ArrayList<videoListItem.videoDetaiItem>,context: Context?) : RecyclerView.Adapter<VideoListAdapter.VideoListHolder>(){

    var context: Context? = null

    var items: ArrayList<videoListItem.videoDetaiItem>? = null

    internal var onItemClickListener: VideoListAdapter.OnItemClickListener? = null

    init {
        this.items = datas
        this.context = context

    }

    /**
     * The listener is read in onBindViewHolder, so it reaches only rows bound after this call.
     */
    fun setOnItemClickLitsener(mOnItemClickLitsener: VideoListAdapter.OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitsener
    }

    override fun onBindViewHolder(listHolder: VideoListAdapter.VideoListHolder, position: Int) {

        if (onItemClickListener != null) {
            // The lambda captures this bind's position and reads items at that index when the
            // click happens.
            listHolder.itemView.setOnClickListener { view ->
                onItemClickListener!!.onItemClick(view, position, items!![position])
            }
        }

        val item = items!!.get(position)
        // The header shows on the first row and wherever the name changes; for names A, A, B the
        // headers are visible, gone, visible. Equal names that are not adjacent each get their own
        // header.
        if(position == 0) {
            listHolder.itemView.findViewById<LinearLayout>(R.id.ll_type).visibility = View.VISIBLE
        }else{
            var aItem = items!!.get(position - 1)
            listHolder.itemView.findViewById<LinearLayout>(R.id.ll_type).visibility =
                    if (item.videotypename == aItem.videotypename) View.GONE else View.VISIBLE
        }

        listHolder.itemView.findViewById<TextView>(R.id.tv_type).text = item.videotypename
        listHolder.itemView.findViewById<TextView>(R.id.tv_desc).text = item.videotypedesc
        // The placeholder image is shown while the picture loads.
        val options = RequestOptions().placeholder(R.mipmap.live_detail)
        // context is non-null here once onCreateViewHolder has run, because it assigns the
        // parent's context.
        Glide.with(context!!).load(item.videotypepic)
                            .apply(options)
                            .into(listHolder.itemView.findViewById<ImageView>
                            (R.id.iv_icon))

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoListAdapter.VideoListHolder {
        // Replaces the constructor's context, so Glide in onBindViewHolder uses the RecyclerView's
        // context.
        context = parent.context
        return VideoListAdapter.VideoListHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_video_list_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // A null list shows zero rows.
        return if (items == null) 0 else items!!.size
    }



    /**
     * Looks up four views when the row is created; onBindViewHolder does not read these fields and
     * finds its views again by id.
     */
    class VideoListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llType: LinearLayout? = null
        var tvType: TextView? = null
        var tvTitle: TextView? = null
        var tvDesc: TextView? = null
        init {
            llType = itemView.findViewById<LinearLayout>(R.id.ll_type)
            tvType = itemView.findViewById<TextView>(R.id.tv_type)
            tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            tvDesc = itemView.findViewById<TextView>(R.id.tv_desc)
        }
    }
    /**
     * Receives the clicked row view, the position captured at bind, and the item at that position.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int, item: videoListItem.videoDetaiItem)
    }

}
