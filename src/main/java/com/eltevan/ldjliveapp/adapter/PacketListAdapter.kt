/*
 * Lists packet winners in a RecyclerView, one item_packet row each, showing the head image,
 * nickname, win date and amount. The nullable list is fixed at construction; a null list yields
 * zero rows, so onBindViewHolder is not called for it.
 */
package com.eltevan.ldjliveapp.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.entity.PacketList

class PacketListAdapter(private val datas: ArrayList<PacketList.PacketListItem>?): RecyclerView.Adapter<PacketListAdapter.PacketHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PacketListAdapter.PacketHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_packet, parent, false)
        return PacketHolder(view)
    }

    override fun getItemCount(): Int {
        return datas?.size ?: 0
    }

    override fun onBindViewHolder(holder: PacketHolder, position: Int) {
        val item = datas!![position]
        // Glide shows the launcher icon as a placeholder while the head image loads.
        val options = RequestOptions().placeholder(R.mipmap.ic_launcher)
        Glide.with(holder.itemView.context).load(item.headimgurl).apply(options).into(holder.ivIcon)
        holder.tvName.text = item.nickname
        holder.tvDate.text = item.windate
        var value = item.value!!
        // The amount is cut at the first dot, dropping decimals without rounding: "12.99" shows as
        // "12", while "12" stays unchanged; a null value throws.
        if (value.contains(".")) {
            value = value.substring(0, value.indexOf("."))
        }
        holder.tvAmount.text = value
    }

    class PacketHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        var tvName: TextView = itemView.findViewById(R.id.tvName)
        var tvDate: TextView = itemView.findViewById(R.id.tvDate)
        var tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
    }
}
