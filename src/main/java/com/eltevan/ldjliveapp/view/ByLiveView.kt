/*
 * Declares the callbacks this screen's implementer receives: two syscodeItem results, a recharge
 * item, two payment outcomes and refreshed user info.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.rechargeItem
import com.eltevan.ldjliveapp.entity.syscodeItem
import com.eltevan.ldjliveapp.entity.userInfoItem

interface ByLiveView : BaseView {
    fun setSyscode(result: syscodeItem)
    fun setSyscode1(result: syscodeItem)
    fun addRechargeItem(info: rechargeItem)
    fun setPaySuccess(info: baseResponse)
    /**
     * Unlike setPaySuccess, this hands over the order info as a raw String, not a baseResponse.
     */
    fun setAlipayPaySuccess(orderInfo: String)
    fun setUserInfo(info: userInfoItem.userInfo)
}
