/*
 * Declares the same six callbacks as ByLiveView plus setUserUpgrade, so an implementer receives
 * syscode, recharge, payment, user info and upgrade results.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.rechargeItem
import com.eltevan.ldjliveapp.entity.syscodeItem
import com.eltevan.ldjliveapp.entity.userInfoItem

interface OpenVipView : BaseView {
    fun setSyscode(result: syscodeItem)
    fun setSyscode1(result: syscodeItem)
    fun addRechargeItem(info: rechargeItem)
    fun setPaySuccess(info: baseResponse)
    fun setAlipayPaySuccess(orderInfo: String)
    fun setUserInfo(info: userInfoItem.userInfo)
    fun setUserUpgrade(info: baseResponse)
}
