/*
 * Loads the page named by EXTRA_URL into a WebView created in code, with EXTRA_TITLE in the
 * header. initView creates and configures the view and attaches page and chrome clients that
 * receive this activity. initData loads the URL, which needs the webView from initView. The
 * buttons map to WebViewClickListener modes, showNetError toggles the error view, and onDestroy
 * passes the view to WebViewPool. launchExternalScheme decides which addresses are handed to other
 * apps instead of the WebView.
 */
package com.pellenex.synoren.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.webview.WebViewChromeClient
import app.webview.WebViewClickListener
import app.webview.WebViewHelper
import app.webview.WebViewPageClient
import app.webview.WebViewPool
import com.pellenex.synoren.base.BaseVBActivity
import com.pellenex.synoren.databinding.ActivityWebViewBinding
import com.tencent.smtt.sdk.WebView

/** Shows one web page (manual, agreement, feedback form) with progress, title, error view and share. */
class WebViewActivity : BaseVBActivity<ActivityWebViewBinding>() {
    lateinit var webView: WebView
    var url: String? = null
    var pageTitle: String? = null
    var loadFailed = false

    override fun getBindingInflater(): (LayoutInflater) -> ActivityWebViewBinding = ActivityWebViewBinding::inflate

    override fun initView() {
        // Without the extra, url stays null and initData loads nothing.
        url = intent.getStringExtra(EXTRA_URL)
        pageTitle = intent.getStringExtra(EXTRA_TITLE)
        binding.titleText.text = pageTitle.orEmpty()
        webView = WebView(this)
        WebViewHelper.configureWebView(webView)
        // The view is added at full size into the container from the layout.
        binding.webContainer.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        webView.setWebViewClient(WebViewPageClient(this))
        webView.setWebChromeClient(WebViewChromeClient(this))
    }

    override fun initData() {
        url?.let { webView.loadUrl(it) }
    }

    override fun initListener() {
        binding.back.setOnClickListener(WebViewClickListener(this, WebViewClickListener.MODE_CLOSE))
        binding.share.setOnClickListener(WebViewClickListener(this, WebViewClickListener.MODE_SHARE))
        binding.reload.setOnClickListener(WebViewClickListener(this, 2))
    }

    fun showNetError(show: Boolean) {
        binding.errorView.isVisible = show
    }

    override fun onDestroy() {
        // The guard covers destruction before initView ran, when webView was never assigned.
        if (::webView.isInitialized) WebViewPool.destroyWebViewSafely(webView)
        super.onDestroy()
    }

    companion object {
        const val EXTRA_URL = "extra_url"
        const val EXTRA_TITLE = "extra_title"

        /** Pages (http, https, about) load here; other schemes go to the app that handles them. */
        @JvmStatic
        fun launchExternalScheme(activity: Activity, url: String?): Boolean {
            // A null url, or an address without a scheme, returns false.
            val scheme = url?.let { Uri.parse(it).scheme } ?: return false
            if (scheme == "http" || scheme == "https" || scheme == "about") return false
            // For example, "tel:123" is sent to ACTION_VIEW. Failures such as having no app to
            // handle it are swallowed, and the method still returns true.
            runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            return true
        }
    }
}
