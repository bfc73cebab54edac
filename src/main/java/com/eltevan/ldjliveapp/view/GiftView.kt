/*
 * Declares callbacks for the received GiftItem, the result of giving a gift, and refreshed user
 * info.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.GiftItem
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.userInfoItem
import java.io.UnsupportedEncodingException

interface GiftView : BaseView {
    fun onReceiveGifts(gifts: GiftItem)

    /**
     * Lets onGiveGift implementations throw the checked UnsupportedEncodingException and tells
     * Java callers to handle it.
     */
    @Throws(UnsupportedEncodingException::class)
    fun onGiveGift(response: baseResponse)

    fun setUserInfo(info: userInfoItem.userInfo)
}
