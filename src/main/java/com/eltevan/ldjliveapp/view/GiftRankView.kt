/*
 * Declares one callback that delivers a LiveGiftRank to its implementer.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.LiveGiftRank

interface GiftRankView : BaseView {
    fun onGetGiftRank(giftRank: LiveGiftRank)

}
