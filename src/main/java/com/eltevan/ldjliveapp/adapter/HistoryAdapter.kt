/*
 * Shows a list of cash entries as rows of view_recharge_history_item, each with the status name,
 * apply date and amount. RechargeListHolder keeps no view fields, so each bind looks up the three
 * TextViews by id on the row itself. A listener registered through setOnItemClickLitsener is
 * attached to every row bound afterwards and receives the clicked view, its position and the item
 * at that position. The context field is overwritten with the parent's context whenever a row is
 * inflated.
 */
package com.eltevan.ldjliveapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.entity.userCashItem

class HistoryAdapter (datas:ArrayList<userCashItem.cashItem>, context: Context?):
    RecyclerView.Adapter<HistoryAdapter.RechargeListHolder>() {
    var items: ArrayList<userCashItem.cashItem>? = datas
    var context = context
    internal var onItemClickListener: OnItemClickListener? = null

    /**
     * Rows bound before this call get no click listener until they are bound again.
     */
    fun setOnItemClickLitsener(mOnItemClickLitsener: OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitsener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int, item: userCashItem.cashItem)
    }

    override fun onBindViewHolder(listHolder: RechargeListHolder, position: Int) {
        val item = items!!.get(position)

        val tvDesc = listHolder.itemView.findViewById<TextView>(R.id.tv_desc)
        tvDesc.setText(item.cashstatusname)

        val tvTime = listHolder.itemView.findViewById<TextView>(R.id.tv_time)
        tvTime.setText(item.applydate)

        val amount = listHolder.itemView.findViewById<TextView>(R.id.tv_amount)

        // Prefixes a minus sign to the raw value, so an applyamt of 50.00 displays as -50.00.
        amount.setText("-"+item.applyamt)

        if (onItemClickListener != null) {
            listHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Uses the position captured at bind time and reads the item from items again
                    // when the click happens, instead of reusing the bound item.
                    onItemClickListener!!.onItemClick(view, position, items!!.get(position))
                }
            })
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RechargeListHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_recharge_history_item, parent, false)
        return RechargeListHolder(view)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Empty holder; onBindViewHolder reaches the row's views through itemView by id.
     */
    class RechargeListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
