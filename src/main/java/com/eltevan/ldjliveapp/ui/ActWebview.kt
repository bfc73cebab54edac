/*
 * Shows a web page inside an activity titled "活动", taking the URL from the "url" extra of the
 * starting intent. A WebView is built in code, with JavaScript on and no cache, file access, form
 * saving or zoom. It is then added to the ll_web container and given the URL.
 */
package com.eltevan.ldjliveapp.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.base.BaseActivity

class ActWebview : BaseActivity() {
    internal var llWeb: LinearLayout? = null
    internal var wvContents: WebView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_webview)
        initTitle("活动", this, false)
        var startIntent = this.intent
        var extras: Bundle? = startIntent.extras
        var url: String? = null
        if (extras != null) {
            url = extras!!.getString("url")
        }
        llWeb = findViewById<View>(R.id.ll_web) as LinearLayout
        wvContents = WebView(this)
        // -1 is MATCH_PARENT for both width and height, so the WebView fills its container.
        wvContents!!.setLayoutParams(LinearLayout.LayoutParams(-1, -1))
        val webSetting = wvContents!!.getSettings()
        webSetting.setLoadWithOverviewMode(true)
        webSetting.setAllowFileAccess(false)
        webSetting.setGeolocationEnabled(false)
        webSetting.setSaveFormData(false)
        webSetting.setSupportZoom(false) // 不支持缩放
        webSetting.setJavaScriptEnabled(true)
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE) // 不使用缓存，进行页面重新绘制
        webSetting.setAppCacheEnabled(false)
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, compatibility mode lets a secure page load some insecure
            // sub-resources, such as images.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }
        wvContents!!.setWebViewClient(object : WebViewClient() {
            // Returning false keeps every clicked link loading inside this WebView.
            override fun shouldOverrideUrlLoading(view: WebView, sUrl: String): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The cache is cleared after each finished page, alongside LOAD_NO_CACHE, so no
                // page content is kept between loads.
                view.clearCache(true)
            }

            override fun onReceivedError(
                view: WebView,
                errorCode: Int,
                description: String,
                falingUrl: String
            ) {

            }
        })

        llWeb!!.addView(wvContents)
        // url is still null when the extra is absent, and it is passed to loadUrl unchanged.
        wvContents!!.loadUrl(url)

    }
}
