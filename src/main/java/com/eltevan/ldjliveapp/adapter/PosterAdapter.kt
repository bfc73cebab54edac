/*
 * Shows poster template items as RecyclerView rows. Each row's image is loaded by Glide over a
 * default placeholder, and one row is marked selected with a highlight background. Clicks reach
 * the listener registered through setOnItemClickLitsener and store the clicked position in
 * selIndex, which onBindViewHolder compares to pick each background. The adapter issues no refresh
 * itself, so the highlight moves only when rows are bound again.
 */
package com.eltevan.ldjliveapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.entity.posttemplateItem

class PosterAdapter(datas: ArrayList<posttemplateItem.posttemplateItemDetail>?,context: Context) : RecyclerView.Adapter<PosterAdapter.HorizontalHolder>() {
    var items : ArrayList<posttemplateItem.posttemplateItemDetail>? = datas
    var context: Context? = context
    /**
     * Checked at bind time, so a listener set after rows are bound only reaches rows bound later.
     */
    internal var onItemClickListener: OnItemClickListener?=null
    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int, item: posttemplateItem.posttemplateItemDetail)
    }
    fun setOnItemClickLitsener(mOnItemClickLitsener: OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitsener
    }
    /**
     * Starts at 0, so the first poster is drawn selected before any click.
     */
    var selIndex = 0
    var width:Int? = 0
    var height:Int? = 0

    override fun onBindViewHolder(listHolder: HorizontalHolder, position: Int) {
        val item = items!!.get(position)
        if (onItemClickListener != null) {
            listHolder.itemView.setOnClickListener { v ->
                onItemClickListener!!.onItemClick(v, position, items!!.get(position))
                // Only records the index; the visible highlight changes on the next bind.
                selIndex = position
            }
        }

        if (selIndex == position) {
            listHolder.itemView.findViewById<FrameLayout>(R.id.fl_bg).setBackgroundResource(R.mipmap.poter_sel)

        } else {
            // Clears a highlight that a recycled row may still carry from another position.
            listHolder.itemView.findViewById<FrameLayout>(R.id.fl_bg).setBackgroundColor(0X00000000)
        }

        val options = RequestOptions()
                .placeholder(R.mipmap.default_100)
        // context is non-null here because onCreateViewHolder sets it before any row is bound.
        Glide.with(context!!)
                .load(item.picurl)
                .apply(options)
                .into(listHolder.itemView.findViewById<ImageView>(R.id.iv_icon))

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorizontalHolder {
        this.context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_poter_item, parent, false)
        return HorizontalHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows.
        return if (items == null) 0 else items!!.size
    }
    class HorizontalHolder(itemView: View) :  RecyclerView.ViewHolder(itemView) {

    }
}
