/*
 * Declares one callback delivering a keepItem result with its page number.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.keepItem

interface KeepView : BaseView {
    fun setKeepList(info: keepItem, page: Int)

}
