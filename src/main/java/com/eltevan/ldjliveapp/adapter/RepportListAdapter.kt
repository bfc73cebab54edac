/*
 * Shows video entries as RecyclerView rows, each with a title and a cover image loaded by Glide
 * over the launcher icon placeholder. A listener registered through setOnItemClickLitsener
 * receives the view, position and entry for a click. The context may arrive null and is replaced
 * with the parent's context each time a row view is created.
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
import com.eltevan.ldjliveapp.entity.videotyperefItem

class RepportListAdapter(datas: ArrayList<videotyperefItem.typerefItem>, context: Context?) : RecyclerView.Adapter<RepportListAdapter.RepportListHolder>() {
    var items : ArrayList<videotyperefItem.typerefItem>? = datas
    var context: Context? = context
    internal var onItemClickListener: OnItemClickListener?=null
    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int, item: videotyperefItem.typerefItem)
    }
    fun setOnItemClickLitsener(mOnItemClickLitsener: OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitsener
    }


    override fun onBindViewHolder(listHolder: RepportListHolder, position: Int) {
        val item = items!!.get(position)
        listHolder.itemView.findViewById<TextView>(R.id.tv_title).setText(item.videoname)
        val options = RequestOptions()
                .placeholder(R.mipmap.ic_launcher)
        // context is non-null here because onCreateViewHolder sets it before any row is bound.
        Glide.with(context!!)
                .load(item.videocover)
                .apply(options)
                .into(listHolder.itemView.findViewById<ImageView>(R.id.iv_icon))
        if (onItemClickListener != null) {
            // The entry is read from items at click time, so it reflects the list's content then,
            // not at binding.
            listHolder.itemView.setOnClickListener { v -> onItemClickListener!!.onItemClick(v, position, items!!.get(position)) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RepportListHolder {
        this.context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_repport_list_item, parent, false)
        return RepportListHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows, so onBindViewHolder is never asked for a position.
        return if (items == null) 0 else items!!.size
    }
    class RepportListHolder(itemView: View) :  RecyclerView.ViewHolder(itemView) {

    }
}
