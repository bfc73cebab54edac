/*
 * Declares one callback delivering a feedbackItem result with the page it belongs to.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.feedbackItem

interface FeedbackView : BaseView {
    fun setFeedBackList(result: feedbackItem, page: Int)

}
