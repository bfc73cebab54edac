/*
 * Contract a screen implements to show toasts and to show or hide loading.
 */
package com.eltevan.ldjliveapp.base

interface BaseView {

    /**
     * 显示信息
     */
    fun showToast(msg: String)

    fun ShowLodding(msg: String)

    fun HideLodding()
}
