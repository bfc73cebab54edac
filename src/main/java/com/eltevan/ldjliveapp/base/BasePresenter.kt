/*
 * Presenter contract with a single call, showLoading, which takes a message.
 */
package com.eltevan.ldjliveapp.base

interface BasePresenter {

    fun showLoading(msg: String)
}
