/*
 * Declares one callback that delivers a GiftDetailRes to its implementer.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.GiftDetailRes

interface GiftSendersView : BaseView {
    fun onGetSenders(giftDetailRes: GiftDetailRes)
}
