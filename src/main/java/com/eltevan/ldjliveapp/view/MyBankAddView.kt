/*
 * Declares one callback, setAddBank, that delivers a baseResponse to its implementer.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.baseResponse

interface MyBankAddView : BaseView {
    fun setAddBank(info: baseResponse)

}
