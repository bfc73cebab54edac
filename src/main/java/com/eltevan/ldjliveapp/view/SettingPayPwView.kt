/*
 * Declares callbacks for requesting and comparing a code, each with a Boolean outcome, and for
 * setPayPassword's baseResponse.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.baseResponse

interface SettingPayPwView : BaseView{
    fun setIdentifyingCode(code: String, result: Boolean)
    fun setCompareCode(msg: String, result: Boolean)
    fun setPayPassword(rusult: baseResponse)
}
