/*
 * Declares one callback delivering a userCashItem result with its page number.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.userCashItem

interface TxHistoryView : BaseView {
    fun setTxHistoryList(info: userCashItem, page: Int)

}
