/*
 * Response whose root list holds red packet grab records; the list is passed to the constructor
 * and is null by default.
 */
package com.eltevan.ldjliveapp.entity

class PacketList(var root: ArrayList<PacketListItem>?=null) : baseResponse() {
    /**
     * Because this class is inner, each item can only be created through an enclosing PacketList
     * instance.
     */
    inner class PacketListItem {
        var grabredpacketid = ""
        var liveredpacketid = ""
        var liveid = ""
        var redpacketvalue = ""
        var packetnum = ""
        var grabvalue = ""
        var grabnum = ""
        var value = ""
        var winner = ""
        var nickname = ""
        var headimgurl = ""
        var windate = ""
        var userid = ""
        var nickname_user = ""
        var headimgurl_user = ""
    }
}
