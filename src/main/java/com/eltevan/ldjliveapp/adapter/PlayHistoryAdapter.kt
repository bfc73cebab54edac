/*
 * Shows a list of watched videos in a RecyclerView, filling each row with the title, description,
 * cover image and formatted view time. Rows are grouped under date headers. The header block is
 * shown on the first row and on any row whose time range from FormatCurrentData.getTimeRange
 * differs from the previous row's, so items with the same range share one header only when they
 * are next to each other. Covers are loaded through Glide with the context taken from the parent
 * when rows are created. A click listener set before binding receives the view, position and item
 * of the tapped row.
 */
package com.eltevan.ldjliveapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.qualavia.httputils.utils.FormatCurrentData
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.entity.VideoDetailItem

import java.util.ArrayList

class PlayHistoryAdapter(datas: ArrayList<VideoDetailItem.detailItem>, context: Context?) :
    RecyclerView.Adapter<PlayHistoryAdapter.RechargeListHolder>() {
    /**
     * When this is null, getItemCount reports zero rows, so onBindViewHolder is never reached with
     * a null list.
     */
    var items: ArrayList<VideoDetailItem.detailItem>? = null
    var context: Context? = null

    /**
     * Only rows bound after this is set get a click handler, because the handler is attached
     * during binding.
     */
    internal var onItemClickListener: OnItemClickListener? = null

    init {
        items = datas
        this.context = context
    }

    fun setOnItemClickLitsener(mOnItemClickLitsener: OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitsener

    }

    /**
     * The header decision compares neighbouring items: if the previous item's range and this
     * item's range are equal, the header is hidden, and if they differ it is shown. Example:
     * ranges A, A, B give header shown, hidden, shown.
     */
    override fun onBindViewHolder(listHolder: RechargeListHolder, position: Int) {
        val item = items!![position]
        if (!TextUtils.isEmpty(item.viewTime)) {
            listHolder.tvPlayTime!!.text = Utils.timedate(item.viewTime)
            // The first row has no previous item, so it always shows the header.
            if (position == 0) {
                listHolder.llData!!.visibility = View.VISIBLE
                listHolder.tvData!!.text = FormatCurrentData.getTimeRange(item.viewTime)
            } else {
                if (TextUtils.equals(
                        FormatCurrentData.getTimeRange(items!![position - 1].viewTime),
                        FormatCurrentData.getTimeRange(item.viewTime)
                    )
                ) {
                    listHolder.llData!!.visibility = View.GONE
                } else {
                    listHolder.llData!!.visibility = View.VISIBLE
                }
                // The header text is written even when the header is hidden, so the row's text
                // always matches its own item.
                listHolder.tvData!!.text = FormatCurrentData.getTimeRange(item.viewTime)
            }

        }
        listHolder.tvTitle!!.text = item.videoname
        listHolder.tvDesc!!.text = item.videodesc

        // The launcher icon is shown until the cover loads, or if the load fails.
        val options = RequestOptions().placeholder(R.mipmap.ic_launcher)
        // The context is non-null here because onCreateViewHolder assigns it before any row is
        // bound.
        Glide.with(context!!).load(item.videocover).apply(options).into(listHolder.ivIcon!!)
        if (onItemClickListener != null) {
            //为ItemView设置监听器
            listHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The position is captured when the row is bound and is used to look up the
                    // item at click time.
                    onItemClickListener!!.onItemClick(v, position, items!!.get(position))
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RechargeListHolder {
        // This replaces the context passed to the constructor with the RecyclerView's own context.
        context = parent.context
        val rootView =
            LayoutInflater.from(parent.context).inflate(R.layout.view_play_log_item, parent, false)
        return RechargeListHolder(rootView)
    }

    override fun getItemCount(): Int {
        return if (items != null) items!!.size else 0
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets their values.
     */
    class RechargeListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvData: TextView? = null
        var tvTitle: TextView? = null
        var tvDesc: TextView? = null
        var ivIcon: ImageView? = null
        var llData: LinearLayout? = null
        var tvPlayTime: TextView? = null

        init {
            ivIcon = itemView.findViewById(R.id.ivIcon)
            tvData = itemView.findViewById(R.id.tv_data)
            tvTitle = itemView.findViewById(R.id.tvTitle)
            tvDesc = itemView.findViewById(R.id.tvDesc)
            llData = itemView.findViewById(R.id.llData)
            tvPlayTime = itemView.findViewById(R.id.tv_play_time)
        }
    }

    //define interface
    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int, item: VideoDetailItem.detailItem)
    }
}
