/*
 * Declares one callback delivering a Livegroupinfo result with its page number.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.Livegroupinfo

interface RightView : BaseView {
    fun setRightList(result: Livegroupinfo, page: Int)
}
