/*
 * Declares callbacks for requesting and comparing a code, each with a Boolean outcome, plus the
 * userInfoItem from adding a user.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.addUserInfoItem
import com.eltevan.ldjliveapp.entity.userInfoItem

interface RegView : BaseView {
    fun setIdentifyingCode(code: String, result: Boolean)
    fun setCompareCode(msg: String, result: Boolean)
    fun setAddUser(rusult: userInfoItem)
    fun AddUser(info: addUserInfoItem)
}
