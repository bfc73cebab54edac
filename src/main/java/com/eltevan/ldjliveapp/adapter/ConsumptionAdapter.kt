/*
 * Shows a list of transaction detail items in a RecyclerView, one row per item, built from the
 * view_recharge_history_item layout. onBindViewHolder fills each row's description, time and
 * amount views, looking them up again on every bind. The row count comes from the list passed to
 * the constructor. A listener registered through setOnItemClickLitsener receives the clicked view,
 * its position and the matching item.
 */
package com.eltevan.ldjliveapp.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.entity.transaction

class ConsumptionAdapter(datas: ArrayList<transaction.transactionDetailItem>, context: Context?) : RecyclerView.Adapter<ConsumptionAdapter.RechargeListHolder>() {
    var items: ArrayList<com.eltevan.ldjliveapp.entity.transaction.transactionDetailItem>? = null
    internal var onItemClickListener: OnItemClickListener? = null
    var context: Context? = null;
    init {
        items = datas;
        this.context = context;
    }

    fun setOnItemClickLitsener(mOnItemClickLitsener: ConsumptionAdapter.OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitsener
    }
    override fun onBindViewHolder(listHolder: RechargeListHolder, position: Int) {
        val item =items!!.get(position);
        (listHolder.itemView.findViewById<TextView>(R.id.tv_desc)).setText(item!!.transtypename);
        (listHolder.itemView.findViewById<TextView>(R.id.tv_time)).setText(item!!.transdate);
        // The sign is read from the amount text itself. A value such as "-5" keeps its minus and
        // is shown as "-5个", while "5" gets a plus added and becomes "+5个". Each branch sets its
        // own text color, so a recycled row never keeps the other branch's color. transamt must be
        // non-null, or the !! throws.
        if(item.transamt!!.contains("-")){
            listHolder.itemView.findViewById<TextView>(R.id.tv_amount).setTextColor(Color.parseColor("#2ca128"));
            (listHolder.itemView.findViewById<TextView>(R.id.tv_amount)).setText(item!!.transamt+"个");

        }else{
            listHolder.itemView.findViewById<TextView>(R.id.tv_amount).setTextColor(Color.parseColor("#eb2e2c"));
            (listHolder.itemView.findViewById<TextView>(R.id.tv_amount)).setText("+"+item!!.transamt+"个");
        }
        // A row gets a click handler only if the listener was set before that row was bound. The
        // handler uses the position captured at bind time.
        if (onItemClickListener != null) {
            listHolder.itemView!!.setOnClickListener{ view ->  onItemClickListener!!.onItemClick(view, position, items!![position])}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RechargeListHolder {
        context = parent.context;
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_recharge_history_item, parent, false);
        return RechargeListHolder(view)
    }

    override fun getItemCount():Int{
        return if (items != null) items!!.size else 0;
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int, item: com.eltevan.ldjliveapp.entity.transaction.transactionDetailItem)
    }

    class RechargeListHolder(itemView: View) : RecyclerView.ViewHolder(itemView);
}
