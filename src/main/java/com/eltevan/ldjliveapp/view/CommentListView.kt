/*
 * Declares two callbacks: one delivers a commentItem with its page number, the other the
 * baseResponse of adding a comment.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.commentItem

interface CommentListView : BaseView {
    fun setVideoComment(result: commentItem, page: Int)

    fun setAddComment(result: baseResponse)
}
