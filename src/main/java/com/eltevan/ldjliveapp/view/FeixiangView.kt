/*
 * Declares callbacks for a paged voiceItem list and for a bannerItem, which arrives separately
 * from the list.
 */
package com.eltevan.ldjliveapp.view

import com.qualavia.httputils.api.vo.bannerItem
import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.voiceItem

interface FeixiangView : BaseView {
    fun setFeixiangList(result: voiceItem, page: Int)
    fun setBanner(banner: bannerItem)
}
