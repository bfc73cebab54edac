/*
 * Declares one callback, setSyscode1, that hands its implementer a bannerItem from the httputils
 * library.
 */
package com.eltevan.ldjliveapp.view

import com.qualavia.httputils.api.vo.bannerItem
import com.eltevan.ldjliveapp.base.BaseView

interface AgreementView : BaseView {
    fun setSyscode1(banner: bannerItem)

}
