/*
 * Declares one callback that delivers a BlackListItem together with the page number it belongs to.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.BlackListItem

interface BlacklistView : BaseView {
    fun setBlackList(result: BlackListItem, page: Int)

}
