/*
 * Shows recharge history records as rows of view_history_item. The holder keeps no view fields, so
 * every bind looks up tv_desc, tv_time, tv_amount and tv_pay_name by id. The unit shown after the
 * amount depends on the pay type name, and a click handler is attached only if a listener was
 * already set.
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

/**
 * LWHistoryAdapter
 */
class LWHistoryAdapter(datas: ArrayList<payHistoryItem.rechargeHistoryItem>, context: Context?) :
        RecyclerView.Adapter<LWHistoryAdapter.RechargeListHolder>() {
    var items: ArrayList<payHistoryItem.rechargeHistoryItem>? = null
    var context: Context? = null
    internal var onItemClickListener: OnItemClickListener? = null

    init {
        this.items = datas
        this.context = context
    }

    /**
     * Only rows bound after this call get the click handler.
     */
    fun setOnItemClickLitsener(mOnItemClickLitsener: OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitsener
    }

    /**
     * 列表数据绑定
     */
    override fun onBindViewHolder(listHolder: RechargeListHolder, position: Int) {
        val item = items!!.get(position)
        listHolder.itemView.findViewById<TextView>(R.id.tv_desc)!!.setText(item.rechargetypename)
        listHolder.itemView.findViewById<TextView>(R.id.tv_time)!!.setText(item.createtime)
        // A name containing either payment word shows money, for example rechargeamt 10 gives
        // "+10元". Any other name gives a count, such as "+10个". A null paytypename throws here.
        if (item.paytypename!!.contains("支付宝") || item.paytypename!!.contains("微信"))
        listHolder.itemView.findViewById<TextView>(R.id.tv_amount)!!.setText("+"+item.rechargeamt+"元")
        else
            listHolder.itemView.findViewById<TextView>(R.id.tv_amount)!!.setText("+"+item.rechargeamt+"个")

        listHolder.itemView.findViewById<TextView>(R.id.tv_pay_name)!!.setText(item.paytypename)
        //设置点击监听
        if (onItemClickListener != null) {
            // Passes the bound position and reads the item again from items at that index when the
            // row is tapped.
            listHolder.itemView.setOnClickListener { v ->
                onItemClickListener!!.onItemClick(v, position, items!!.get(position))
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int, item: payHistoryItem.rechargeHistoryItem)
    }

    /**
     * Holds only the row view, and the bind step finds child views by id each time.
     */
    class RechargeListHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RechargeListHolder {
        context = parent.context//获取上下文
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_history_item, parent, false)
        val holder = RechargeListHolder(itemView)

        return holder
    }


    /**
     * 返回Item的总数
     */
    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return if (items == null) 0 else items!!.size
    }
}
