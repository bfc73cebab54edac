package com.eltevan.ldjliveapp.view

import com.qualavia.httputils.api.vo.bannerItem
import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.liveListItem

/**
 * A paged live list and a banner arrive through two independent callbacks.
 */
interface LiveListView : BaseView {
    fun setLiveList(result: liveListItem, page: Int)
    fun setBanner(banner: bannerItem)
}
