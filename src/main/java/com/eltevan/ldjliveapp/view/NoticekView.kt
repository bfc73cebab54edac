/*
 * Declares one callback that delivers a Usernotice result along with its page number.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.Usernotice

interface NoticekView : BaseView {
    fun setNoticeList(result: Usernotice, page: Int)
}
