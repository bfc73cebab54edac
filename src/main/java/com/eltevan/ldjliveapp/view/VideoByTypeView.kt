/*
 * Declares one callback delivering a videoSearchItem with its page number and a String total.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.videoSearchItem

interface VideoByTypeView : BaseView {
    fun setVideoList(result: videoSearchItem, page: Int, total: String)
}
