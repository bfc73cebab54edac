/*
 * Shows a list of bank entries in a RecyclerView, one row per entry, each inflated from
 * view_bank_item. On bind, each row's bank name, account number and title are written into its
 * text views, found by id every time. If a click listener has been registered before a row is
 * bound, tapping that row reports its view, position and entry.
 */
package com.eltevan.ldjliveapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.entity.userBankItem

/**
 * The given list is kept by reference, so later changes to it show after a notify call.
 */
class BankListAdapter(datas: ArrayList<userBankItem.bankItem>, var context: Context?): RecyclerView.Adapter<BankListAdapter.RechargeListHolder>() {
    internal var onItemClickListener: OnItemClickListener? = null
    var items: ArrayList<userBankItem.bankItem>? = null

    init {
        items = datas
    }


    override fun onBindViewHolder(listHolder: RechargeListHolder, position: Int) {
        val item = items!![position]
        listHolder.itemView.findViewById<TextView>(R.id.tv_bank_name).text = item.bankname
        listHolder.itemView.findViewById<TextView>(R.id.tv_bank_card_number).text = item.bankaccount
        listHolder.itemView.findViewById<TextView>(R.id.tv_bank_type).text = item.banktitle
        if (onItemClickListener != null) {
            // The position is fixed when the row is bound, and the entry is read from items when
            // the row is clicked.
            listHolder.itemView.setOnClickListener { onItemClickListener!!.onItemClick(
                it,
                position,
                items!![position]
            ) }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RechargeListHolder {
        // Replaces any context passed to the constructor with the parent's context.
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_bank_item, parent, false)
        return RechargeListHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty.
        return items?.size ?: 0
    }

    fun setOnItemClickLitsener(mOnItemClickLitsener: OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitsener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int, item:userBankItem.bankItem)
    }

    /**
     * Looks up its views once per holder; any id missing from the inflated layout leaves that
     * field null.
     */
    class RechargeListHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var tvData:TextView? = null
        var tvPlayTime:TextView? = null
        var tvTitle:TextView? = null
        var tvDesc:TextView? = null
        var ivIcon:ImageView? = null
        var llData: LinearLayout? = null

        init {
            tvData = itemView.findViewById(R.id.tv_data)
            tvTitle = itemView.findViewById(R.id.tv_title)
            tvDesc = itemView.findViewById(R.id.tv_desc)
            ivIcon = itemView.findViewById(R.id.iv_icon)
            llData = itemView.findViewById(R.id.ll_data)
            tvPlayTime = itemView.findViewById(R.id.tv_play_time)
        }
    }
}
