/*
 * Declares one callback that delivers a transaction result along with its page number.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.transaction

interface ConsumptionView : BaseView {
    fun setConsumptionList(info: transaction, page: Int)
}
