/*
 * Declares callbacks for live status, gift rank, packet lists, a sent red packet, member count,
 * the encoded URL, and mix stream start and cancel messages.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.LiveGiftRank
import com.eltevan.ldjliveapp.entity.Livegroupmembernum
import com.eltevan.ldjliveapp.entity.PacketList
import com.eltevan.ldjliveapp.entity.RedPacketInfo
import com.eltevan.ldjliveapp.entity.liveDetailItem

interface PushView : BaseView {
    fun onGetLiveStatus(data: liveDetailItem)
    fun onGetGiftRank(giftRank: LiveGiftRank)
    /**
     * liveredpacketid is a non-null String here, unlike LiveDetailView, so callers must always
     * supply an id.
     */
    fun onGetPacketList(packets: PacketList, liveredpacketid: String)
    fun sendPacketSuccess(packetInfo: RedPacketInfo)
    fun setLiveNumber(number: Livegroupmembernum)
    fun onGetEncodedUrl(url: String)
    fun onMixStream(msg: String)
    fun onCancelMixStream(msg: String)
}
