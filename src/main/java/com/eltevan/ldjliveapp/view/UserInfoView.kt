/*
 * Declares callbacks for refreshed user info and for the baseResponse of setUpload.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.userInfoItem

interface UserInfoView : BaseView {
    fun setUserInfo(info: userInfoItem.userInfo)
    fun setUpload(info: baseResponse)
}
