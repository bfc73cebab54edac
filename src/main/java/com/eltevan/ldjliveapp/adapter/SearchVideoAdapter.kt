/*
 * Binds video search results to RecyclerView rows that show a title, a description and a cover
 * image loaded with Glide, with the row's date block and play-time label hidden.
 * onCreateViewHolder inflates the row and stores the parent's context, which onBindViewHolder then
 * passes to Glide. Each holder looks up its views by id once. A listener given to
 * setOnItemClickLitsener is attached only while a row is being bound, so rows bound before it was
 * set stay unclickable until they are bound again.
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
import com.eltevan.ldjliveapp.entity.videoSearchItem

import java.util.ArrayList

/**
 * 描述：搜索视频列表适配器
 */
class SearchVideoAdapter(datas: ArrayList<videoSearchItem.videoItem>, context: Context?): RecyclerView.Adapter<SearchVideoAdapter.RechargeListHolder>() {
    var context: Context? = null;
    var items: ArrayList<videoSearchItem.videoItem>? = datas;
    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int, item: videoSearchItem.videoItem)
    }
    internal var onItemClickListener: OnItemClickListener? = null;
    fun setOnItemClickLitsener(mOnItemClickLitsener: OnItemClickListener) {
        onItemClickListener = mOnItemClickLitsener;
    }
    init {
        this.context = context;
    }
    override fun onBindViewHolder(listHolder: RechargeListHolder, position: Int) {
        // items!! is safe here because getItemCount returns 0 for a null list, so no row is bound
        // in that case.
        val item = items!!.get(position);
        // Every search row hides these two views, so only the title, description and cover are
        // visible.
        listHolder.llData!!.visibility = View.GONE;
        listHolder.tvPlayTime!!.visibility = View.GONE;
        listHolder.tvTitle!!.text = item.videoname;
        listHolder.tvDesc!!.text = item.videodesc;
        // The launcher icon shows in the cover slot until Glide has loaded videocover.
        val options = RequestOptions()
                .placeholder(R.mipmap.ic_launcher);
        Glide.with(context!!).load(item.videocover).apply(options).into(listHolder.ivIcon!!);
        if (onItemClickListener != null) {
            // The lambda keeps the position from bind time and reads the item from items when the
            // click happens.
            listHolder.itemView.setOnClickListener { view -> onItemClickListener!!.onItemClick(view, position, items!!.get(position)) }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RechargeListHolder {
        // Replacing the context with the parent's means a null constructor context is fine,
        // because context!! in onBindViewHolder runs only after a holder has been created.
        context = parent.context;
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_type_video, parent, false);
        val holder = RechargeListHolder(view);
        return holder;
    }
    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size;
    }
    class RechargeListHolder(itemView: View): RecyclerView.ViewHolder(itemView)
    {
        var tvData: TextView? = itemView!!.findViewById(R.id.tv_data);
        var llData: LinearLayout? = itemView!!.findViewById(R.id.ll_data);
        var tvTitle: TextView? = itemView!!.findViewById(R.id.tv_video_title);
        var tvDesc: TextView? = itemView!!.findViewById(R.id.tv_video_desc);
        var ivIcon: ImageView? = itemView.findViewById(R.id.iv_video_cover);
        var tvPlayTime: TextView? = itemView.findViewById(R.id.tv_play_time);
    }
}
