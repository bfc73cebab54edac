/*
 * Shows amount options as labels and styles each one by its isClick flag: selected items get
 * yellow text on the selected background, and the rest get white text on the plain background. A
 * click passes the row view and its position to itemClickListener. The adapter never changes
 * isClick itself, so the highlight changes only when the flags are updated and the adapter is
 * notified.
 */
package com.eltevan.ldjliveapp.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.entity.TourMoneyItem

import java.util.ArrayList

class TourAdapter(val datas: ArrayList<TourMoneyItem>): RecyclerView.Adapter<TourAdapter.TourHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TourHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tour, parent, false)
        val holder = TourHolder(view)
        return holder
    }

    override fun getItemCount(): Int {
        return datas?.size?:0
    }

    override fun onBindViewHolder(holder: TourHolder, position: Int) {
        val data = datas?.get(position)
        holder?.tvMoney?.text = data?.amount
        // data!! requires an item at this position. The same isClick flag sets both the text
        // colour and the background on the next line, so the two always match.
        holder?.tvMoney?.setTextColor(if (data!!.isClick) holder.itemView.resources.getColor(R.color.yellow_text) else Color.WHITE)
        holder?.tvMoney?.setBackgroundResource(if (data!!.isClick) R.drawable.bg_tour_selected else R.drawable.bg_tour)

        // The listener is read when the click happens, so setting itemClickListener after binding
        // still works for rows that are already shown.
        holder.itemView.setOnClickListener {
            if (itemClickListener != null) itemClickListener!!.onItemClick(holder.itemView, position)
        }
    }

    interface OnItemClickListener{
        fun onItemClick(itemView: View, position: Int)
    }
    var itemClickListener: OnItemClickListener? = null

    class TourHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * This is a non-null property, so creating the holder fails if item_tour has no tvMoney
         * view.
         */
        val tvMoney: TextView = itemView.findViewById(R.id.tvMoney)
    }
}
