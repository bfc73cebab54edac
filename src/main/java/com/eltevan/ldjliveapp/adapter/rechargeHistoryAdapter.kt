/*
 * Shows recharge history entries as rows inflated from view_recharge_history_item, each with a
 * type name, a time and an amount. The list comes in at construction. An optional click listener
 * must be registered before rows are bound, because onBindViewHolder attaches a handler only when
 * one exists.
 */
package com.eltevan.ldjliveapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.entity.payHistoryItem

class rechargeHistoryAdapter(datas: ArrayList<payHistoryItem.rechargeHistoryItem>, context: Context?) : RecyclerView.Adapter<rechargeHistoryAdapter.RechargeListHolder>() {
    /**
     * A null list makes getItemCount return 0; onBindViewHolder uses !! on it, so it must be
     * non-null whenever rows are bound.
     */
    var items: ArrayList<payHistoryItem.rechargeHistoryItem>? = datas
    var context: Context? = context
    internal var onItemClickListener: rechargeHistoryAdapter.OnItemClickListener? = null

    fun setOnItemClickLitsener(mOnItemClickLitsener: OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitsener
    }

    override fun onBindViewHolder(listHolder: RechargeListHolder, position: Int) {

        val item = items!![position]

        listHolder.itemView.findViewById<TextView>(R.id.tv_desc).setText(item.rechargetypename)
        listHolder.itemView.findViewById<TextView>(R.id.tv_time).setText(item.createtime)
        // The amount gets a leading plus sign and a trailing 个, so a rechargeamt of 50 shows as
        // "+50个".
        listHolder.itemView.findViewById<TextView>(R.id.tv_amount).setText("+" + item.rechargeamt + "个")

        if (onItemClickListener != null) {
            // The click passes the entry at the captured position, read from items at click time.
            listHolder.itemView.setOnClickListener { onItemClickListener!!.onItemClick(it, position, items!![position]) }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RechargeListHolder {
        // Overwrites the constructor's context with the parent's context on every holder creation.
        context= parent.context

        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_recharge_history_item, parent, false)
        return RechargeListHolder(view)
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int, item: payHistoryItem.rechargeHistoryItem)
    }

    class RechargeListHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
