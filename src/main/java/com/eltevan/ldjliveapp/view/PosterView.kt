/*
 * Declares one callback that delivers a posttemplateItem to its implementer.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.posttemplateItem

interface PosterView : BaseView {
    fun setSysposttemplate(result: posttemplateItem)

}
