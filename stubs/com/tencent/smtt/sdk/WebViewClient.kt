package com.tencent.smtt.sdk

import android.graphics.Bitmap
import android.net.Uri
import com.tencent.smtt.export.external.interfaces.WebResourceRequest

/** Stand-in for the X5 WebViewClient: hands the platform callbacks on with the X5 types. */
open class WebViewClient : android.webkit.WebViewClient() {
    open fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean = false

    open fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = false

    open fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}

    open fun onPageFinished(view: WebView?, url: String?) {}

    open fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {}

    /**
     * Only the URL is handed on; X5's request also carries the method, headers and main-frame
     * flag.
     */
    override fun shouldOverrideUrlLoading(view: android.webkit.WebView, request: android.webkit.WebResourceRequest): Boolean =
        shouldOverrideUrlLoading(view as WebView, object : WebResourceRequest {
            override val url: Uri? = request.url
        })

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: android.webkit.WebView?, url: String?): Boolean =
        shouldOverrideUrlLoading(view as WebView?, url)

    override fun onPageStarted(view: android.webkit.WebView?, url: String?, favicon: Bitmap?) =
        onPageStarted(view as WebView?, url, favicon)

    override fun onPageFinished(view: android.webkit.WebView?, url: String?) = onPageFinished(view as WebView?, url)

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: android.webkit.WebView?, errorCode: Int, description: String?, failingUrl: String?) =
        onReceivedError(view as WebView?, errorCode, description, failingUrl)
}
