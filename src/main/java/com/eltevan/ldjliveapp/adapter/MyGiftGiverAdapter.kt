/*
 * Lists gift-giver profiles in a RecyclerView, one item_my_gift_rank row each, with the view
 * lookups done once per holder in GiftGiversHolder and the values filled in by onBindViewHolder.
 * The isHost flag, fixed at construction, switches the row texts to white.
 */
package com.eltevan.ldjliveapp.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.entity.LiveGiftRank

class MyGiftGiverAdapter(datas: ArrayList<LiveGiftRank.GiftGiverProfile>, val isHost: Boolean):
    RecyclerView.Adapter<MyGiftGiverAdapter.GiftGiversHolder>() {
    var datas: ArrayList<LiveGiftRank.GiftGiverProfile>? = datas

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftGiversHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_gift_rank, parent, false)
        return GiftGiversHolder(view)
    }

    override fun getItemCount(): Int {
        return datas?.size ?: 0
    }

    override fun onBindViewHolder(holder: GiftGiversHolder, position: Int) {
        val profile = datas!![position]
        // Colors are only ever set to white and never reset, so a holder keeps white text when
        // rebound; when isHost is false the layout's own colors apply.
        if (isHost) {
            holder.tvNo.setTextColor(Color.WHITE)
            holder.tvName.setTextColor(Color.WHITE)
            holder.tvSum.setTextColor(Color.WHITE)
        }
        holder.tvNo.text = profile.nickname
        // The gift picture is loaded with Glide and cropped to a circle before it is shown in
        // ivIcon.
        Glide.with(holder.itemView.context).load(profile.livegiftpic).apply(RequestOptions().transform(CircleCrop())).into(holder.ivIcon)
        holder.tvName.text = profile.livegiftname
        holder.tvSum.text = profile.livegiftvalue
    }

    class GiftGiversHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var tvNo: TextView = itemView.findViewById(R.id.tvNo)
        var ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        var tvName: TextView = itemView.findViewById(R.id.tvName)
        var tvSum: TextView = itemView.findViewById(R.id.tvSum)
    }
}
