/*
 * Declares the callbacks a live detail implementer receives: the detail itself, gift rank, packet
 * lists, auth data, a sent red packet, member count, watch time and two String messages.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.AuthRes
import com.eltevan.ldjliveapp.entity.LiveGiftRank
import com.eltevan.ldjliveapp.entity.Livegroupmembernum
import com.eltevan.ldjliveapp.entity.PacketList
import com.eltevan.ldjliveapp.entity.RedPacketInfo
import com.eltevan.ldjliveapp.entity.WatchTimeRes
import com.eltevan.ldjliveapp.entity.liveDetailItem

interface LiveDetailView : BaseView {
    fun onReceiveDetail(data: liveDetailItem)
    fun onGetGiftRank(giftRank: LiveGiftRank)
    /**
     * packetId is nullable here, unlike the matching callback in PushView, so implementers must
     * handle a null id.
     */
    fun onGetPacketList(packets: PacketList, packetId: String?)
    fun onGetAuth(authdata: AuthRes.AuthData)
    fun sendPacketSuccess(redPacketInfo: RedPacketInfo)
    fun setLiveNumber(number: Livegroupmembernum)
    fun getWatchTime(watchTimeRes: WatchTimeRes)
    fun onGetEncodedUrl(msg: String)
    fun onCancelMixStream(msg: String)
}
