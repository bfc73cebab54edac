/*
 * Shows feedback entries in a RecyclerView: each row gets the creation time, the feedback text
 * and, when a reply exists, a reply block with its text and date. Data comes in through the
 * constructor, onCreateViewHolder inflates view_message_item, onBindViewHolder fills it through
 * synthetic view lookups, and an optional listener receives row clicks.
 */
package com.eltevan.ldjliveapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.entity.feedbackItem
import kotlinx.android.synthetic.main.view_message_item.view.*

class MessageAdapter(datas:ArrayList<feedbackItem.feedbackDetailItem>,context: Context?): RecyclerView.Adapter<MessageAdapter.RechargeListHolder>(){
    var items: ArrayList<feedbackItem.feedbackDetailItem>? = null
    var context: Context? = null

    internal var onItemClickListener: MessageAdapter.OnItemClickListener? = null

    class RechargeListHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    }

    init {
        this.items = datas
        this.context = context
    }

    fun setOnItemClickLitsener(mOnItemClickLitsener: MessageAdapter.OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitsener
    }

    override fun onBindViewHolder(listHolder: MessageAdapter.RechargeListHolder, position:Int) {
        val item = items!![position]
        listHolder.itemView.tv_date.text = item.createtime
        // Each "<br>" becomes CRLF, matched case-sensitively, so "a<br>b" shows on two lines while
        // "<BR>" stays as text; a null feedbackcontent throws here.
        listHolder.itemView.tv_content.text = item.feedbackcontent!!.replace("<br>", "\r\n", false)
        // Both branches set the visibility because holders are reused; without the GONE branch a
        // row with no reply could show an earlier row's reply block.
        if(!TextUtils.isEmpty(item.replycontent)){
            listHolder.itemView.ll_feedback.visibility = View.VISIBLE
            listHolder.itemView.tv_replycontent.text = item.replycontent!!.replace("<br>", "\r\n", false)
            listHolder.itemView.tv_replytime.text = item.replydate
        }else{
            listHolder.itemView.ll_feedback.visibility = View.GONE
        }




        // A click handler is attached only if a listener was set before this row was bound, and it
        // reports the position captured at bind time.
        if (onItemClickListener != null) {

            listHolder.itemView.setOnClickListener {
                onItemClickListener!!.onItemClick(it, position, items!![position])
            }

        }


    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RechargeListHolder {
        context = parent.getContext()
        val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_message_item, parent, false)
        return RechargeListHolder(view)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int, item: feedbackItem.feedbackDetailItem)
    }
}
