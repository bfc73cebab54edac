/*
 * Shows a list of recharge history records in a RecyclerView, with one inflated row per record.
 * Each row shows the record's description, time, optional live-room name and amount. The host
 * registers an OnItemClickListener through setOnItemClickLitsener, and rows bound after that call
 * pass each tap on with the row's position and record.
 */
package com.eltevan.ldjliveapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.entity.payHistoryItem
import kotlinx.android.synthetic.main.view_buy_history_item.view.*

class BuyHistoryAdapter(datas: ArrayList<payHistoryItem.rechargeHistoryItem>, var context: Context?) : RecyclerView.Adapter<BuyHistoryAdapter.RechargeListHolder>() {

    // A null list means no rows: getItemCount returns 0, so onBindViewHolder, which asserts the
    // list is non-null, is never reached when the list is missing or empty.
    var items:ArrayList<payHistoryItem.rechargeHistoryItem>?=datas
    internal var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickLitsener(mOnItemClickLitsener: OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitsener
    }
    class RechargeListHolder(itemView: View):RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(listHolder: RechargeListHolder, position: Int) {
        val item = items!![position]
        listHolder.itemView.apply {

            tv_desc.text = item.rechargetypename
            tv_time.text = item.createtime

            // Both branches set visibility because holders are reused, and GONE also removes the
            // label's space when the room name is null or empty.
            if(TextUtils.isEmpty(item.livename)){
                tv_livename.visibility=View.GONE
            }else{
                tv_livename.visibility=View.VISIBLE
                tv_livename.text="直播房间名:"+item.livename
            }

            tv_amount.text = item.paytypename.plus(item.rechargeamt)

            // The listener is checked at bind time, so it must be set before rows are bound; the
            // handler reports the position captured here.
            if (onItemClickListener != null) {
                listHolder.itemView.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(v: View) {


                        onItemClickListener!!.onItemClick(v, position, items!![position])
                    }
                })

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RechargeListHolder {
        this.context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_buy_history_item, parent, false)
        return RechargeListHolder(view)
    }

    override fun getItemCount(): Int {
        return if (items == null)0 else items!!.size
    }

    interface OnItemClickListener{
        fun onItemClick(view: View, postion: Int, item: payHistoryItem.rechargeHistoryItem)
    }

}
