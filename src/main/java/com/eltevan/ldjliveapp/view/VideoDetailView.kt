/*
 * Declares callbacks for detail content, paged comments, comment and setavorite results,
 * Videokindauth, videolist info and paged videotyperefItem results.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.VideoDetailItem
import com.eltevan.ldjliveapp.entity.Videokindauth
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.commentItem
import com.eltevan.ldjliveapp.entity.videolist
import com.eltevan.ldjliveapp.entity.videotyperefItem

interface VideoDetailView : BaseView {
    fun setVideoContent(result: VideoDetailItem.detailItem)
    fun setVideoComment(result: commentItem, page: Int)
    fun setAddComment(result: baseResponse)
    /**
     * videoId and videokind come back with the Videokindauth, so the implementer can tell which
     * video the result is for.
     */
    fun setVideokindauth(items: Videokindauth, videoId: String, videokind: String)
    fun setavorite(result: baseResponse)
    fun setVideoinfo(result: videolist)
    fun setVideotyperef(result: videotyperefItem,page:Int)
}
