/*
 * Declares one callback that delivers a userinfoByPid result with its page number.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.userinfoByPid

interface PopularizeView : BaseView {
    fun setPopularizeList(result: userinfoByPid, page: Int)

}
