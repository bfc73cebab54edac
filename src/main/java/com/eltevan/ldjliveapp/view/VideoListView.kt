/*
 * Declares callbacks for a banner and for a page of videoItem entries, passed as an ArrayList with
 * the page number and a String total.
 */
package com.eltevan.ldjliveapp.view

import com.qualavia.httputils.api.vo.bannerItem
import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.VideoSubListItem
import java.util.ArrayList

interface VideoListView : BaseView {
    fun setVideoList(items: ArrayList<VideoSubListItem.videoItem>,page: Int,total: String)
    fun setBanner(banner: bannerItem)
}
