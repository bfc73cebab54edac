/*
 * View callbacks for the answer to adding a comment and for one page of a voiceCommentItem list.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.voiceCommentItem

interface VoiceCommentView : BaseView {
    fun setAddComment(result: baseResponse)
    fun setCommentList(result: voiceCommentItem, page: Int)
}
