/*
 * Shows one agreement text in a WebView that is built in code rather than declared in the layout.
 * onCreate reads an int "type" extra, asks AgreementPresenter for the matching system code and
 * sets the page title. It then creates and configures the WebView and adds it to the llWeb
 * container. setSyscode1, the AgreementView callback, loads the first returned item's content, and
 * onDestroy detaches and destroys the WebView.
 */
package com.eltevan.ldjliveapp.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.qualavia.httputils.api.vo.bannerItem
import com.eltevan.ldjliveapp.Presenter.AgreementPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.view.AgreementView

class ActAgreement : BaseActivity(), AgreementView {
    var lPresenter: AgreementPresenter? = null

    /**
     * 协议内容
     */
    internal var llWeb: LinearLayout? = null

    internal var wvContents: WebView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_webview)
        var intent: Intent = getIntent()
        var bundle: Bundle? = intent.extras
        var type: Int = 0
        if (bundle != null) {
            // getInt returns 0 for an absent key, and a missing bundle leaves type at 0, so both
            // cases select the member-terms branch.
            type = bundle!!.getInt("type")
        }
        lPresenter = AgreementPresenter(this)
        if (type == 0) {
            this.lPresenter!!.SearchSyscode("MEMBER_PROTOCAL")
            initTitle("会员注册服务条款", this, false)
        } else if (type == 1) {
            this.lPresenter!!.SearchSyscode("RECHARGE_PROTOCAL")
            initTitle("充值协议", this, false)
        } else {
            initTitle("用户注册协议", this, false)
            this.lPresenter!!.SearchSyscode("REG_MEMBER_PROTOCA")
        }
        llWeb = findViewById(R.id.llWeb) as LinearLayout

        wvContents = WebView(this)
        wvContents!!.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        val settings = wvContents!!.settings
        settings.loadWithOverviewMode = true
        settings.allowFileAccess = false
        settings.setGeolocationEnabled(false)
        settings.saveFormData = false
        settings.setSupportZoom(false)
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE //不使用缓存
        settings.setAppCacheEnabled(false) //不支持Web应用缓存

        // Navigation is blocked because shouldOverrideUrlLoading returns true, so tapped links
        // never leave the agreement page. The cache is also cleared after every finished load, on
        // top of the no-cache settings above.
        wvContents!!.webViewClient = object: WebViewClient(){
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                view.clearCache(true)
            }

            override fun shouldOverrideUrlLoading(view: WebView, sUrl: String): Boolean {
                return true
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, fallingUrl: String) {
            }
        }
        llWeb!!.addView(wvContents)
    }

    override fun onDestroy() {
        if (wvContents != null) {
            // The view is taken out of its parent before stopLoading and destroy, so it is no
            // longer attached to the layout when it is destroyed.
            llWeb?.removeView(wvContents)
            wvContents!!.stopLoading()
            wvContents!!.destroy()
        }
        super.onDestroy()
    }

    override fun setSyscode1(banner: bannerItem) {
        // Content loads only when success is exactly "true" and at least one item came back;
        // otherwise the WebView stays empty. TextUtils.equals also tolerates a null success.
        if (TextUtils.equals(banner.success, "true") && banner.root.size > 0) {
            // A prefix of "http" also covers "https", and such content is loaded as an address.
            // Anything else is treated as HTML markup, loaded with an empty base URL and no
            // history URL.
            if (banner.root[0].content.startsWith("http")) {
                wvContents!!.loadUrl(banner.root[0].content)
            } else {
                var data: String = banner.root[0].content!!
                wvContents!!.loadDataWithBaseURL("", data, "text/html", "utf-8", null)
            }
        }
    }

    override fun ShowLodding(msg: String) {
        TODO("not implemented")
    }

    override fun HideLodding() {
        TODO("not implemented")
    }

    override fun showToast(msg: String) {
        TODO("not implemented")
    }
}
