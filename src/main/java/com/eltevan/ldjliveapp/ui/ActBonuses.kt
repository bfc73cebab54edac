/*
 * Shows one red packet and the list of its claims. onCreate fills the avatar, name and amount from
 * the launching intent's extras, then asks GetPacketListPresenter for the claim list using the
 * live id, packet id and current user id. The presenter's answer arrives in onGetPacketList, which
 * binds every entry to the recycler. When that list has entries, the first one's avatar and
 * nickname replace the header taken from the intent. liveApplication.mUserInfo and its userid must
 * be set before this activity opens, since onCreate asserts both are non-null.
 */
package com.eltevan.ldjliveapp.ui

import android.os.Bundle
import android.text.TextUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.eltevan.ldjliveapp.Presenter.GetPacketListPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.PacketListAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.PacketList
import com.eltevan.ldjliveapp.view.PacketListView
import kotlinx.android.synthetic.main.act_bonuses.*

class ActBonuses : BaseActivity(), PacketListView {

    override fun onGetPacketList(packetList: PacketList) {

        try {
            // A null or empty list keeps the header from the intent, but the adapter still
            // receives root as it is.
            if (packetList.root != null && packetList.root!!.size > 0) {
                val options = RequestOptions().placeholder(R.mipmap.ic_launcher)
                Glide.with(this).load(packetList.root!![0].headimgurl_user).apply(options).into(ivIcon)
                tvName.text = packetList.root!![0].nickname_user + "的红包"
            }
            rvPacket.adapter = PacketListAdapter(packetList.root)
        } catch (e: Exception) {
            // Any exception while binding is only printed, so the views keep whatever they already
            // showed.
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_bonuses)
        initTitle("红包", this, false)

        var mLiveId = intent.getStringExtra("liveid")
        var mPackeId = intent.getStringExtra("packetid")
        var mHeadImg = intent.getStringExtra("headImg")
        var mNickName = intent.getStringExtra("nickName")
        var mValue = intent.getStringExtra("value")

        // A missing or empty amount means nothing was won, so the message goes in the amount field
        // and the avatar and name are not loaded.
        if (TextUtils.isEmpty(mValue)) {
            tvMoney.text = "您来晚了，红包已抢光"
        } else {

            Glide.with(this).load(mHeadImg).into(ivIcon)
            tvName.text = mNickName + "的红包"
            // The amount is cut at the first dot without rounding, e.g. "12.99" shows as "12".
            if (mValue!!.contains("."))
                mValue = mValue!!.substring(0, mValue!!.indexOf("."))
            tvMoney.text = mValue
        }

        val presenter = GetPacketListPresenter(this)
        // The claim list is requested whether or not this user got an amount.
        presenter.searchLiveGift(mLiveId, mPackeId, liveApplication.mUserInfo!!.userid!!)

    }
}
