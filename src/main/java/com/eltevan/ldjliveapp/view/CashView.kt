/*
 * Declares callbacks for user info, a syscodeItem, two password checks and the baseResponse of
 * adding a cash request.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.hasPayPwItem
import com.eltevan.ldjliveapp.entity.syscodeItem
import com.eltevan.ldjliveapp.entity.userInfoItem

interface CashView : BaseView {
    fun setUserInfo(info: userInfoItem.userInfo)
    fun setSyscode(result: syscodeItem)
    /**
     * checkPw receives a hasPayPwItem while checkPassword receives a plain baseResponse, so
     * implementers handle two distinct shapes.
     */
    fun checkPw(info: hasPayPwItem)
    fun checkPassword(inf: baseResponse)
    fun setAddCash(result: baseResponse)
}
