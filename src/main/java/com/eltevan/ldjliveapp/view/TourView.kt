/*
 * Declares callbacks for refreshed user info and for the baseResponse returned to onGiveTour.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.userInfoItem

interface TourView : BaseView {
    fun setUserInfo(info: userInfoItem.userInfo)

    fun onGiveTour(response: baseResponse)
}
