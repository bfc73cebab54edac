/*
 * Declares callbacks for login, code requests and comparisons, adding a user, user info and
 * setFindPw results.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.addUserInfoItem
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.userInfoItem

interface LoginView : BaseView {
    fun setLogin(info: userInfoItem.userInfo, msg: String, success: String, type: Int)
    fun setIdentifyingCode(code: String, result: Boolean)
    fun setCompareCode(msg: String, result: Boolean)
    fun setAddUser(rusult: userInfoItem)
    fun setUserInfo(info: userInfoItem.userInfo)
    /**
     * UserLogin takes a user id, pw and type, and AddUser takes an addUserInfoItem, rather than a
     * response entity like the other callbacks.
     */
    fun UserLogin(userId: String, pw: String, type: Int)
    fun AddUser(info: addUserInfoItem)
    fun setFindPw(result: baseResponse)
}
