/*
 * Declares callbacks for paged search results with a String total, a Videokindauth result tied to
 * a videoId and videokind, and an empty-result signal.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.Videokindauth
import com.eltevan.ldjliveapp.entity.videoSearchItem
import java.util.ArrayList

interface VideoSearchView : BaseView {
    fun setVideoList(items: ArrayList<videoSearchItem.videoItem>, page: Int, total: String)
    fun setVideokindauth(items: Videokindauth, videoId: String, videokind: String)
    fun setVideoEmpty()
}
