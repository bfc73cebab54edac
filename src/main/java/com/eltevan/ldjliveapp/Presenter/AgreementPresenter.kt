package com.eltevan.ldjliveapp.Presenter

import com.eltevan.ldjliveapp.base.BasePresenter
import com.eltevan.ldjliveapp.view.AgreementView
import com.qualavia.httputils.api.vo.bannerItem
import com.eltevan.ldjliveapp.api.SubscriberOnNextListener

/**
 * The agreement texts are syscodes: the text (or its address) is the parameter1 of the code's entry.
 */
class AgreementPresenter(view: AgreementView) : BasePresenter {
    var videView: AgreementView? = view

    fun SearchSyscode(code: String) {
        PayRequest.searchSyscode(code, SubscriberOnNextListener { result ->
            val banner = bannerItem()
            banner.success = result.success
            banner.root = ArrayList(result.root!!.map { bannerItem.sysadDetailItem().apply { content = it.parameter1 } })
            videView!!.setSyscode1(banner)
        })
    }

    override fun showLoading(msg: String) {
    }
}
