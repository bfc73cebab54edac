/*
 * Declares callbacks for user info and for paged recharge and consumption lists.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.payHistoryItem
import com.eltevan.ldjliveapp.entity.transaction
import com.eltevan.ldjliveapp.entity.userInfoItem

interface MainView : BaseView {
    fun setUserInfo(info: userInfoItem.userInfo)
    fun setRechargeList(info: payHistoryItem, page: Int)
    /**
     * getUserInfo receives the whole userInfoItem, while setUserInfo receives only its nested
     * userInfo.
     */
    fun getUserInfo(info: userInfoItem)
    fun setConsumptionList(info: transaction, page: Int)
}
