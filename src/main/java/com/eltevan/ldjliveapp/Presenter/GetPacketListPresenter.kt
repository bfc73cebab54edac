/*
 * Requests the list of grabs for one red packet in a live room. The live id and packet id are
 * encrypted and signed with an MD5 over a constant prefix plus the encrypted text. The signature
 * is URL-encoded and both values are sent. A reply whose success is exactly "true" is handed to
 * the PacketListView.
 */
package com.eltevan.ldjliveapp.Presenter

import android.text.TextUtils
import com.qualavia.httputils.utils.LogUtil
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.api.NoProgressSubscriber
import com.eltevan.ldjliveapp.api.RetrofitUtil
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.entity.PacketList
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.PacketListView
import java.net.URLEncoder
import java.util.HashMap

class GetPacketListPresenter(val packetListView: PacketListView): BasePresenter {

    override fun showLoading(msg: String) {
    }

    fun searchLiveGift(liveid: String, liveredpacketid: String, winner: String) {
        var map = HashMap<String, Any>()
        map.put("liveid", liveid)
        map.put("liveredpacketid", liveredpacketid)
        var encryptContent = Utils.encryptSha(Utils.transMapToString(map, liveApplication.instance().getApplicationContext()), Constants.AESPASSWORD)
        var encrtptContent2 = MD5.toMD5(Constants.SHA512PASSWORD + encryptContent)
        encrtptContent2 = URLEncoder.encode(encrtptContent2, "UTF-8")
        RetrofitUtil.builder("http://api.example").searchLivegrabredpacketList(encryptContent, encrtptContent2,
                NoProgressSubscriber(SubscriberOnNextListener<PacketList> {
                    LogUtil.d("detail" + it.success)
                    if (TextUtils.equals("true", it.success))
                        packetListView.onGetPacketList(it)
                }, liveApplication.instance()))
    }
}
