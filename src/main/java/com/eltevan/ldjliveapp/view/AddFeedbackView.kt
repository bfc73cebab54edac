/*
 * Declares one callback that delivers the baseResponse of adding feedback to its implementer.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.baseResponse

interface AddFeedbackView : BaseView {
    fun setAddFeedBack(result: baseResponse)

}
