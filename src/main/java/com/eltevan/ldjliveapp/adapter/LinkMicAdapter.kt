/*
 * Lists users waiting for a link-mic answer, with an avatar, a nickname, and accept and refuse
 * buttons on each row. addItem appends a user and announces only that one insertion. removeItem
 * drops a user by id and rebinds every row. Both buttons pass the bound row position to their
 * listener, which is checked at click time, so listeners can be set or cleared at any moment.
 */
package com.eltevan.ldjliveapp.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.im.TCSimpleUserInfo
import java.util.LinkedList

class LinkMicAdapter : RecyclerView.Adapter<LinkMicAdapter.LinkMicHolder>(){

    /**
     * Holds the rows in display order. Only addItem and removeItem change it, so that the notify
     * calls stay in step with it.
     */
    val datas: LinkedList<TCSimpleUserInfo> = LinkedList<TCSimpleUserInfo>()

    /**
     * 接受连麦的监听
     */
    var acceptLinkListener: AcceptLinkListener? = null

    /**
     * 拒绝连麦的监听
     */
    var refuseLinkListener: RefuseLinkListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinkMicHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_linkmic, parent, false)
        return LinkMicHolder(itemView)
    }


    override fun onBindViewHolder(holder: LinkMicHolder, position: Int) {
        val simpleUserInfo = datas[position] as TCSimpleUserInfo
        val options = RequestOptions().placeholder(R.mipmap.def_icon)
        Glide.with(holder.itemView.context).load(simpleUserInfo.headpic).apply(options).into(holder.ivAvatar)

        holder.tvNickname.text = simpleUserInfo.nickname
        //设置接受连麦按钮的监听
        holder.tvAction.setOnClickListener {
            // If no listener is set, the tap is ignored.
            if (acceptLinkListener != null) {
                acceptLinkListener!!.onAcceptLink(position)
            }
        }
        //设置拒绝连麦按钮的监听
        holder.tvRefuse.setOnClickListener {
            if (refuseLinkListener != null) {
                refuseLinkListener!!.onRefuseLink(position)
            }
        }
    }


    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * For example, with [A, B] adding C gives size 3 and notifies an insert at index 2. The method
     * always returns true.
     */
    fun addItem(userInfo: TCSimpleUserInfo): Boolean {
        datas.add(userInfo)
        notifyItemInserted(datas.size-1)

        return true
    }

    /**
     * The loop keeps the last entry whose userid matches. At most one entry is removed, and an
     * unknown id changes nothing.
     */
    fun removeItem(userId: String) {
        var temp:TCSimpleUserInfo? = null
        for (tcSimpleUserInfo in datas) {
            if (tcSimpleUserInfo.userid == userId) {
                temp = tcSimpleUserInfo
            }
        }
        if (temp != null) {
            datas.remove(temp)
            // A full refresh rebinds every row, so each button again holds the row's current
            // position after the shift.
            notifyDataSetChanged()
        }
    }

    class LinkMicHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val ivAvatar = itemView.findViewById<View>(R.id.ivAvatar) as ImageView
        val tvNickname = itemView.findViewById<View>(R.id.tvName) as TextView
        val tvAction = itemView.findViewById<TextView>(R.id.tvAction)
        val tvRefuse = itemView.findViewById<TextView>(R.id.tvRefuse)
    }

    interface AcceptLinkListener {
        fun onAcceptLink(position: Int)
    }

    interface RefuseLinkListener {
        fun onRefuseLink(position: Int)
    }
}
