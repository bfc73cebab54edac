/*
 * Shows news feed items in a RecyclerView using the dynamic_list_item layout, where each row holds
 * both a live section and a video section and only one is visible at a time. RepportListHolder
 * looks up all child views once, when the row is created. onBindViewHolder then fills either the
 * live or the video views depending on the item's typename and loads the cover image with Glide.
 * onCreateViewHolder replaces the context used by Glide with the parent's context, and
 * RecyclerView calls it before any bind, so a null context passed to the constructor is covered.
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
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.entity.newsfeed

class DynamicListAdapter(datas: ArrayList<newsfeed.newsfeedItem>, context: Context?) : RecyclerView.Adapter<DynamicListAdapter.RepportListHolder>() {
    var items: ArrayList<com.eltevan.ldjliveapp.entity.newsfeed.newsfeedItem>? = null
    internal var onItemClickListener: DynamicListAdapter.OnItemClickListener? = null
    var context: Context? = null;
    init {
        items = datas;
        this.context = context;
    }

    fun setOnItemClickLitsener(mOnItemClickLitsener: DynamicListAdapter.OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitsener
    }
    override fun onBindViewHolder(listHolder: RepportListHolder, position: Int) {
        if (onItemClickListener != null) {
            listHolder.itemView!!.setOnClickListener{ view ->  onItemClickListener!!.onItemClick(view, position, items!![position])}
        }
        var item =items!!.get(position);
       // TextUtils.equals accepts null, so an item with no typename falls into the video branch
       // instead of throwing. Both branches set the visibility of both sections because a recycled
       // holder may still show the section from the item it held before.
       if(TextUtils.equals(item.typename,"LIVE")){
           listHolder.llLive!!.visibility= View.VISIBLE;
           listHolder.llVideo!!.visibility=View.GONE;
           listHolder.tvLiveTitle!!.setText(item.livename);
           listHolder.tvLiveDesc!!.setText(item.livedesc);
           var options = RequestOptions().placeholder(R.mipmap.live_detail);
           Glide.with(context!!).load(item.livecover).apply(options).into(listHolder.ivLive!!);
       }else{
           listHolder.llLive!!.visibility= View.GONE;
           listHolder.llVideo!!.visibility=View.VISIBLE;
           listHolder.llVideo!!.visibility=View.VISIBLE;
           listHolder.tvVideoTitle!!.setText(item.livename);
           listHolder.tvVideoDesc!!.setText(item.livedesc);
           var options = RequestOptions().placeholder(R.mipmap.default_400);
           var plandate = item.plandate;
           // Show only the part of the date before the first dot
           if(plandate!!.contains(".")){
               // indexOf finds only the first dot, so "10.25.3" gives i = 2 and the text shown is
               // "10". A value with no dot skips this block and is shown unchanged.
               var i =plandate.indexOf(".")
               plandate= plandate.substring(0,i);
           }
           listHolder.tvVideDate!!.setText(plandate);
           Glide.with(context!!).load(item.livecover).apply(options).into(listHolder.ivVideo!!);

       }


    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RepportListHolder {
        context = parent.context;
        val view = LayoutInflater.from(parent.context).inflate(R.layout.dynamic_list_item, parent, false);
        return RepportListHolder(view)
    }

    override fun getItemCount():Int{
        return if (items != null) items!!.size else 0;
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int, item: com.eltevan.ldjliveapp.entity.newsfeed.newsfeedItem)
    }

    /**
     * Keeps references to the row's child views so each bind reuses them instead of searching the
     * layout again. The fields are nullable but are dereferenced with !! in onBindViewHolder, so
     * every id looked up in init must exist in dynamic_list_item.
     */
    class RepportListHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var llLive :LinearLayout ?= null;
        var llVideo:LinearLayout ?= null;

        var ivVideo:ImageView?=null;
        var ivLive:ImageView?= null;


        var tvVideoTitle :TextView?=null;
        var tvLiveTitle :TextView ?=null;

        var tvLiveDesc:TextView ?= null;
        var tvVideoDesc:TextView?=null;
        var tvVideDate:TextView?=null;
        init{
            llLive =itemView.findViewById<LinearLayout>(R.id.ll_live);
            llVideo=itemView.findViewById<LinearLayout>(R.id.ll_video);

            ivVideo=itemView.findViewById<ImageView>(R.id.iv_video_icon);
            ivLive=itemView.findViewById<ImageView>(R.id.iv_live_icon);

            tvVideoTitle=itemView.findViewById<TextView>(R.id.tv_video_title);
            tvLiveTitle=itemView.findViewById<TextView>(R.id.tv_live_title)

            tvLiveDesc=itemView.findViewById<TextView>(R.id.tv_live_desc);
            tvVideoDesc=itemView.findViewById<TextView>(R.id.tv_video_desc);
            tvVideDate=itemView.findViewById<TextView>(R.id.tv_video_data);
        }

    };
}
