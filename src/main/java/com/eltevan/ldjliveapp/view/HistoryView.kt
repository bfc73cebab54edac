/*
 * Declares one callback that delivers a payHistoryItem with its page number.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.payHistoryItem

interface HistoryView : BaseView {
    fun setRechargeList(info: payHistoryItem, page: Int)

}
