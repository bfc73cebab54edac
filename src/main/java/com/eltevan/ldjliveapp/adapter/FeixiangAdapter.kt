/*
 * Shows a list of voice entries in a RecyclerView, one inflated row per entry with cover, title,
 * nickname, watch count and a circular avatar. The list and a context come in through the
 * constructor, and onCreateViewHolder later replaces that context with the parent's.
 * onBindViewHolder fills each holder's cached views from the entry at that position. A click
 * listener only reaches rows bound after it is set.
 */
package com.eltevan.ldjliveapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.entity.voiceItem

import java.util.ArrayList

class FeixiangAdapter(datas:ArrayList<voiceItem.voiceDetailItem>?, context: Context) : RecyclerView.Adapter<FeixiangAdapter.HorizontalHolder>() {
    internal var onItemClickListener: FeixiangAdapter.OnItemClickListener? = null
    /**
     * The listener is checked during binding, so rows already bound keep their old click behaviour
     * until they are bound again.
     */
    fun setOnItemClickLitsener(mOnItemClickLitsener: FeixiangAdapter.OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitsener
    }

    /**
     * May be null; getItemCount then reports zero rows, so binding never indexes it.
     */
    var items: ArrayList<voiceItem.voiceDetailItem>? = null
    var context: Context? = null
    var width: Int? = 0
    var height: Int? = 0
    init {
        this.items = datas
        this.context = context
    }

    override fun onBindViewHolder(listHolder: HorizontalHolder, position: Int) {
        var item:voiceItem.voiceDetailItem = items!![position]
        if (onItemClickListener != null) {
            // The position is captured at bind time, but the entry is read from items again when
            // the click happens.
            listHolder.itemView.setOnClickListener { v ->
                onItemClickListener!!.onItemClick(v!!, position, items!![position])
            }
        }
        listHolder.tvTitle!!.text = item.voicetitle
        listHolder.tvName!!.text = item.nickname
        listHolder.tvViewCount!!.text = item.voicewatchcount
        Glide.with(context!!).load(item.voicecover).into(listHolder.ivIcon!!)

        // TextUtils.isEmpty is true for null or "", so a missing avatar URL falls back to the
        // launcher icon, still circle-cropped.
        if (!TextUtils.isEmpty(item.headimgurl)) {
            Glide.with(liveApplication.instance()).load(item.headimgurl).apply(RequestOptions().transform(CircleCrop())).into(listHolder.ivUserIcon!!)
        } else {
            Glide.with(liveApplication.instance()).load(R.mipmap.ic_launcher).apply(RequestOptions().transform(CircleCrop())).into(listHolder.ivUserIcon!!)

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorizontalHolder {
        // Replaces the context passed to the constructor, so cover loads during binding use this
        // view's context.
        context = parent.context
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_feixiang_item, parent, false)
        return HorizontalHolder(itemView)
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }


    /**
     * Looks up each view once per inflated row, so rebinding reuses them. A view stays null if the
     * layout lacks that id, and the !! calls in binding then throw.
     */
    class HorizontalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivIcon: ImageView? = null
        var tvTitle: TextView? = null
        var ivUserIcon: ImageView? = null
        var tvName: TextView? = null
        var tvViewCount: TextView? = null
        init {
            ivIcon = itemView.findViewById(R.id.iv_icon)
            tvTitle = itemView.findViewById(R.id.tv_title)
            ivUserIcon = itemView.findViewById(R.id.iv_user_icon)
            tvName = itemView.findViewById(R.id.tv_name)
            tvViewCount = itemView.findViewById(R.id.tv_viewcount)
        }


    }

    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int, item: voiceItem.voiceDetailItem)
    }
}
