/*
 * Binds a list of gift-giver ranking profiles into rows inflated from item_gift_rank, one row per
 * list entry. RecyclerView first asks getItemCount for the size. It then calls onCreateViewHolder
 * to inflate a row and cache its six views in GiftGiversHolder, and onBindViewHolder to fill that
 * holder for a position. The isHost flag is fixed at construction and turns the rank, name and sum
 * text white. Each row shows one of two status icons, chosen by whether status equals "Online",
 * and loads the avatar asynchronously through Glide.
 */
package com.eltevan.ldjliveapp.adapter

import android.graphics.Color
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
import com.eltevan.ldjliveapp.entity.LiveGiftRank

class GiftGiverAdapter (datas:ArrayList<LiveGiftRank.GiftGiverProfile>, isHost:Boolean): RecyclerView.Adapter<GiftGiverAdapter.GiftGiversHolder>(){

    /**
     * Nullable and replaceable; a null list makes getItemCount report 0, so no row is bound
     * against it.
     */
    var datas: ArrayList<LiveGiftRank.GiftGiverProfile>? = datas
    val isHost = isHost

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftGiversHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_gift_rank, parent, false)
        return GiftGiversHolder(v)
    }

    override fun getItemCount(): Int {
        return datas?.size ?: 0
    }

    override fun onBindViewHolder(holder: GiftGiversHolder, position: Int) {
        // The !! is only reached when getItemCount was nonzero, which means datas was non-null at
        // that moment.
        val profile = datas!!.get(position)
        if(isHost){
            holder.tvNo.setTextColor(Color.WHITE)
            holder.tvName.setTextColor(Color.WHITE)
            holder.tvSum.setTextColor(Color.WHITE)
        }
        // TextUtils.equals accepts a null status without throwing and treats it as not online, so
        // the offline icon shows. Both icons are set on every bind because a recycled holder may
        // still carry the other state.
        if(TextUtils.equals(profile.status, "Online")){
            holder.ivOn.visibility = View.VISIBLE
            holder.ivOff.visibility = View.GONE
        } else{
            holder.ivOn.visibility = View.GONE
            holder.ivOff.visibility = View.VISIBLE
        }
        // rank must be non-null here; it is passed as the argument of the format_No string
        // resource.
        holder.tvNo.text = holder.itemView.context.resources.getString(R.string.format_No,profile.rank!!)
        // The launcher icon shows until the avatar arrives; loading into the same ImageView on
        // rebind replaces the earlier Glide request for that view.
        val option = RequestOptions().placeholder(R.mipmap.ic_launcher)
        val glideUrl = Glide.with(holder.itemView.context).load(profile.headimgurl).apply(option)
        glideUrl.into(holder.ivIcon)
        holder.tvName.text = profile.nickname
        holder.tvSum.text = profile.livegiftvalue
    }


    class GiftGiversHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvNo: TextView = itemView.findViewById(R.id.tvNo)
        var ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        var tvName: TextView = itemView.findViewById(R.id.tvName)
        var tvSum: TextView = itemView.findViewById(R.id.tvSum)
        var ivOn: ImageView = itemView.findViewById(R.id.iv_online)
        var ivOff: ImageView = itemView.findViewById(R.id.iv_offline)
    }
}
