/*
 * Lists the users from userinfoByPid in RecyclerView rows that show nickname, user id, creation
 * time, avatar and badge icons. Badge and label visibility comes from exact string matches on the
 * userlevel and useragent codes. Every badge is reset before matching, so a recycled row never
 * keeps icons from its previous item. Each bind finds its views on the row with findViewById
 * instead of caching them in the holder. Context handling and click dispatch follow the same
 * pattern as PlayHistoryAdapter.
 */
package com.eltevan.ldjliveapp.adapter

import android.content.Context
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
import com.eltevan.ldjliveapp.entity.userinfoByPid

import java.util.ArrayList

class PopularizeAdapter(datas: ArrayList<userinfoByPid.userinfoByPidItem>, context: Context?) :
    RecyclerView.Adapter<PopularizeAdapter.RechargeListHolder>() {
    var items: ArrayList<userinfoByPid.userinfoByPidItem>? = null
    var context: Context? = null

    internal var onItemClickListener: OnItemClickListener? = null

    init {
        items = datas
        this.context = context
    }

    fun setOnItemClickLitsener(mOnItemClickLitsener: OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitsener

    }

    override fun onBindViewHolder(listHolder: RechargeListHolder, position: Int) {
        val item = items!![position]

        listHolder.itemView.findViewById<TextView>(R.id.tv_nickname).text = item.nickname
        // Starts empty, so the type label is cleared unless a matching level sets it.
        var str = ""
        // All three level icons are hidden first. Only iv_userlevel can be shown again below, so
        // the other two stay hidden for every item.
        listHolder.itemView.findViewById<ImageView>(R.id.iv_userlevel).visibility = View.GONE
        listHolder.itemView.findViewById<ImageView>(R.id.iv_userlevele).visibility = View.GONE
        listHolder.itemView.findViewById<ImageView>(R.id.iv_userleveld).visibility = View.GONE
        // "1002" sets the type label and "1003" shows the level icon. Any other value, including
        // null, leaves the label empty and all icons hidden, since TextUtils.equals treats null as
        // unequal to a string.
        if (TextUtils.equals(item.userlevel, "1002")) {
            str = "直播会员"
        } else if (TextUtils.equals(item.userlevel, "1003")) {
            listHolder.itemView.findViewById<ImageView>(R.id.iv_userlevel).visibility = View.VISIBLE
        }

        // The agent badge is set in both branches, so a recycled row always matches the current
        // item.
        if (TextUtils.equals("1002", item.useragent)) {
            listHolder.itemView.findViewById<ImageView>(R.id.iv_agent_member).visibility =
                View.VISIBLE
        } else {
            listHolder.itemView.findViewById<ImageView>(R.id.iv_agent_member).visibility =
                View.GONE
        }

        listHolder.itemView.findViewById<TextView>(R.id.tv_type).text = str
        listHolder.itemView.findViewById<TextView>(R.id.tv_user_number).text = item.userid
        listHolder.itemView.findViewById<TextView>(R.id.tv_reg_data).text = item.createtime

        val options = RequestOptions().placeholder(R.mipmap.ic_launcher)
        Glide.with(context!!).load(item.headimgurl).apply(options)
            .into(listHolder.itemView.findViewById<ImageView>(R.id.iv_pannel_icon))
        if (onItemClickListener != null) {
            //为ItemView设置监听器
            listHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The position is captured when the row is bound and is used to look up the
                    // item at click time.
                    onItemClickListener!!.onItemClick(v, position, items!!.get(position))
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RechargeListHolder {
        // This replaces the constructor's context, and Glide in onBindViewHolder depends on it
        // being set here.
        context = parent.context
        val rootView =
            LayoutInflater.from(parent.context).inflate(R.layout.view_popularize_item, parent, false)
        return RechargeListHolder(rootView)
    }

    override fun getItemCount(): Int {
        return if (items != null) items!!.size else 0
    }

    /**
     * Holds no fields, because onBindViewHolder looks up each view on itemView every time.
     */
    class RechargeListHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    //define interface
    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int, item: userinfoByPid.userinfoByPidItem)
    }
}
