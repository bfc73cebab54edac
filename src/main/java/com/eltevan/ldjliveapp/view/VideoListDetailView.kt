/*
 * Declares callbacks for a videolistDetail, a banner, and two paged lists, hot and agent videos,
 * each with a page number and a String total.
 */
package com.eltevan.ldjliveapp.view

import com.qualavia.httputils.api.vo.bannerItem
import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.HotVideoListItem
import com.eltevan.ldjliveapp.entity.videoSearchItem
import com.eltevan.ldjliveapp.entity.videolistDetail

interface VideoListDetailView : BaseView{
    fun setVideoList(items: videolistDetail)
    fun setBanner(banner: bannerItem)
    fun setHotVideoList(result: HotVideoListItem, page: Int, total: String)
    fun setAgentVideoList(result: videoSearchItem, page: Int, total: String)
}
