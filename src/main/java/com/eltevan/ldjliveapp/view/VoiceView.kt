/*
 * View callbacks that deliver a page of voiceItem results, the baseResponse of a like, and a
 * bannerItem for the banner.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.voiceItem
import com.qualavia.httputils.api.vo.bannerItem

interface VoiceView : BaseView {
    fun setVoiceList(result: voiceItem, page: Int)
    fun setLike(result: baseResponse)
    fun setBanner(banner: bannerItem)
}
