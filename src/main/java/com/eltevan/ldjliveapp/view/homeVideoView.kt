/*
 * View callbacks that deliver one page of video entries with a total string, and a bannerItem
 * banner.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.videoListItem
import com.qualavia.httputils.api.vo.bannerItem

interface homeVideoView : BaseView {
    fun setVideoList(items: ArrayList<videoListItem.videoDetaiItem>, page: Int, total: String)
    fun setBanner(banner: bannerItem)
}
