/*
 * Declares one PacketList callback; unlike every other view interface here, it does not extend
 * BaseView.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.entity.PacketList

interface PacketListView {
    fun onGetPacketList(packetList: PacketList)

}
