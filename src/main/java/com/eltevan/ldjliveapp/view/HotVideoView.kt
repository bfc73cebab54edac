/*
 * Declares callbacks for three kinds of paged video list, each with its page number and a total
 * passed as a String, plus setVideoEmpty, which carries no data.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.HotVideoListItem
import com.eltevan.ldjliveapp.entity.NewVideoListItem
import com.eltevan.ldjliveapp.entity.videoListItem

interface HotVideoView : BaseView {
    fun setVideoList(result: HotVideoListItem, page: Int, total: String)
    fun setVideoTypeList(result: videoListItem, page: Int, total: String)
    fun setNewVideoList(result: NewVideoListItem, page: Int, total: String)
    fun setVideoEmpty()

}
