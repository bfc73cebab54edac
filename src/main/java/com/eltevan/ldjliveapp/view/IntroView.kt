/*
 * Declares one callback, setSysadItem, that delivers a bannerItem to its implementer.
 */
package com.eltevan.ldjliveapp.view

import com.qualavia.httputils.api.vo.bannerItem
import com.eltevan.ldjliveapp.base.BaseView

interface IntroView : BaseView {
    fun setSysadItem(info: bannerItem)

}
