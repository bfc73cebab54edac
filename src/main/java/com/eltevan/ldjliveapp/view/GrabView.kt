/*
 * Declares callbacks for the GrabPacketInfo result of grabbing a packet and for refreshed user
 * info.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.GrabPacketInfo
import com.eltevan.ldjliveapp.entity.userInfoItem

interface GrabView : BaseView {
    fun onGrabPacket(grabPacketInfo: GrabPacketInfo)

    fun setUserInfo(info: userInfoItem.userInfo)
}
