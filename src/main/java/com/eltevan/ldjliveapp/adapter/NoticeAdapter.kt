/*
 * Shows user notices in a RecyclerView by reusing the feedback row layout view_message_item: the
 * date slot gets the notice start date and the content slot gets the notice text. Data and context
 * come through the constructor, and onBindViewHolder fills each row from the list by position.
 */
package com.eltevan.ldjliveapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.entity.Usernotice
import kotlinx.android.synthetic.main.view_message_item.view.*

class NoticeAdapter(datas:ArrayList<Usernotice.noticeItem>,context: Context?): RecyclerView.Adapter<NoticeAdapter.RechargeListHolder>(){
    var items: ArrayList<Usernotice.noticeItem>? = null
    var context: Context? = null
    internal var onItemClickListener: NoticeAdapter.OnItemClickListener? = null

    class RechargeListHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    }

    init {
        this.items = datas
        this.context = context
    }

    fun setOnItemClickLitsener(mOnItemClickLitsener: OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitsener
    }

    override fun onBindViewHolder(listHolder: NoticeAdapter.RechargeListHolder, position:Int) {
        val item = items!![position]
        listHolder.itemView.tv_date.text = item.noticestartdate
        // Each "<br>" (case-sensitive) becomes CRLF, so "a<br>b" shows on two lines; a null
        // noticecontent throws.
        listHolder.itemView.tv_content.text = item.noticecontent!!.replace("<br>", "\r\n", false)

        // Notices have no reply, so the reply block of the shared layout is always hidden.
        listHolder.itemView.ll_feedback.visibility = View.GONE
        if (onItemClickListener != null) {
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RechargeListHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_message_item, parent, false)
        return RechargeListHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, giving zero rows.
        return items?.size ?: 0
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int, item:Usernotice.noticeItem)
    }
}
