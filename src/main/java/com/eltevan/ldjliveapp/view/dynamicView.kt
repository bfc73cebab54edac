/*
 * View callback that receives one page of a newsfeed, with its page number.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.newsfeed

interface dynamicView : BaseView {
    fun setDynamicList(result: newsfeed, page: Int)
}
