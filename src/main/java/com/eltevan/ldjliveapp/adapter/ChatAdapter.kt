/*
 * Renders live-room chat messages in a RecyclerView and picks each row's content by the entity's
 * numeric type. The types are plain chat with a membership badge, a single gift with its image, a
 * thank-you line, a gift bundle, or a red-packet notice. Gift rows read the entity's context field
 * as JSON through Gson, and the other rows format it through string resources. Red-packet rows
 * pass taps to packetClickListener, which is read at click time, so it can be assigned at any
 * point.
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
import com.google.gson.Gson
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.entity.GiftItem
import com.eltevan.ldjliveapp.entity.giftGroupItem
import com.eltevan.ldjliveapp.im.TCChatEntity
import com.eltevan.ldjliveapp.widget.StrokeTextView

class ChatAdapter(datas: ArrayList<TCChatEntity>) : RecyclerView.Adapter<ChatAdapter.ChatViewHolder>() {
    /**
     * This is the same list object passed to the constructor, not a copy; after changing it, the
     * owner must call a RecyclerView notify method for the rows to update.
     */
    var datas: ArrayList<TCChatEntity> = datas
    var packetClickListener:PacketClickListener?=null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat, parent, false)
        return ChatViewHolder(view)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        val entity = datas[position]

        // Holders are recycled across message types, so the gift icon, sender name and click
        // handler are reset before each bind; only types 1 and 3 set the name, and only type 6
        // sets a handler.
        holder.ivGift.visibility = View.GONE
        holder.tvName.text = ""
        holder.itemView.setOnClickListener(null)

        when (entity.type) {
            0 -> {
                holder.tvUserlevel.visibility = View.VISIBLE

                // Only the codes 1000, 1001 and 1003 set the badge background and label here.
                if (TextUtils.equals(entity.userlevel, "1000")) {
                    holder.tvUserlevel.setBackgroundResource(R.mipmap.userlevel_1000)
                    holder.tvUserlevel.text="终身会员"
                }else if(TextUtils.equals(entity.userlevel, "1001")){
                    holder.tvUserlevel.setBackgroundResource(R.mipmap.userlevel_1001)
                    holder.tvUserlevel.text="普通会员"
                }else if(TextUtils.equals(entity.userlevel, "1003")){
                    holder.tvUserlevel.setBackgroundResource(R.mipmap.userlevel_1002)
                    holder.tvUserlevel.text="名仕会员"
                }
                holder.tvChat.text="            "+holder.tvChat.context.resources.getString(R.string.format_chat, entity.senderName, entity.context)
            }
            1 -> {
                holder.ivGift.visibility = View.VISIBLE
                holder.tvUserlevel.visibility = View.GONE
                // Here context carries the gift as JSON, which Gson maps onto GiftItem.liveGift to
                // supply the gift's name and picture source.
                val gift=Gson().fromJson(entity.context,GiftItem.liveGift::class.java)
                holder.tvName.text=entity.senderName
                holder.tvChat.text="送"+gift.livegiftname
                // Glide is bound to the application context, so the image load is not tied to an
                // activity's lifecycle.
                Glide.with(liveApplication.instance()as Context).load(gift.livegiftpic).into(holder.ivGift)
            }
            2->{
                holder.tvUserlevel.visibility = View.GONE
                holder.tvChat.text = holder.tvChat.context.resources.getString(R.string.format_thank_of_tour, entity.senderName, entity.context)
            }
            3->{
                holder.ivGift.visibility = View.GONE
                holder.tvUserlevel.visibility = View.GONE
                // For bundles, context holds JSON for giftGroupItem; only its giftLearnbalance
                // amount is shown, and the gift icon stays hidden.
                val gift =Gson().fromJson(entity.context,giftGroupItem::class.java)
                holder.tvName.text=entity.senderName
                holder.tvChat.text="给主播送了"+gift.giftLearnbalance+"学习币的大礼包"
            }
            6 ->{
                holder.tvUserlevel.visibility = View.GONE
                holder.tvChat.text = holder.tvChat.context.resources.getString(R.string.format_get_red_packet, entity.senderName)
                // The listener is cleared on each later bind, and it reports the position captured
                // here.
                holder.itemView.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(view: View?) {

                        packetClickListener?.let {
                            it.onPacketItemClick(position)
                        }

                    }
                })
            }
        }
    }

    /**
     * Looks up the four child views once, when the row is inflated, so each bind reuses them.
     */
    class ChatViewHolder : RecyclerView.ViewHolder {
        var tvChat: StrokeTextView
        var tvName: StrokeTextView
        var ivGift:ImageView
        var tvUserlevel:TextView

        constructor(itemView: View) : super(itemView) {
            tvChat = itemView.findViewById(R.id.tv_chat)
            tvName=itemView.findViewById(R.id.tv_name)
            ivGift=itemView.findViewById(R.id.iv_gift)
            tvUserlevel=itemView.findViewById(R.id.tv_userlevel)
        }
    }

    interface PacketClickListener{
        fun onPacketItemClick(position:Int)
    }
}
