/*
 * Keeps its own list of gift-giver profiles. Callers clear it with removeAll and refill it one
 * addItem at a time, each insertion notified at its own position so only the new cell is bound.
 * Binding loads each headimgurl through Glide, cropped to a circle with the launcher icon as
 * placeholder.
 */
package com.eltevan.ldjliveapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.entity.LiveGiftRank

/**
 * The strip of round avatars of the room's top gift givers. The host's own profile is left out.
 */
class TCUserAvatarListAdapter(private val context: Context, private val liveHost: String) :
        RecyclerView.Adapter<TCUserAvatarListAdapter.AvatarHolder>() {
    private val items = ArrayList<LiveGiftRank.GiftGiverProfile>()

    fun removeAll() {
        items.clear()
        notifyDataSetChanged()
    }

    fun addItem(profile: LiveGiftRank.GiftGiverProfile) {
        // The host check applies only to a non-empty userid, so a profile with an empty userid is
        // always added; duplicates are not checked.
        if (profile.userid.isNotEmpty() && profile.userid == liveHost) return
        items.add(profile)
        // The new item is last, so after the third add the notified index is 2.
        notifyItemInserted(items.size - 1)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarHolder =
            AvatarHolder(LayoutInflater.from(context).inflate(R.layout.item_user_avatar, parent, false))

    override fun onBindViewHolder(holder: AvatarHolder, position: Int) {
        val option = RequestOptions.circleCropTransform().placeholder(R.mipmap.ic_launcher)
        Glide.with(context).load(items[position].headimgurl).apply(option).into(holder.ivAvatar)
    }

    class AvatarHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivAvatar = itemView.findViewById<ImageView>(R.id.iv_avatar)!!
    }
}
