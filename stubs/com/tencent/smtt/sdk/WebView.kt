package com.tencent.smtt.sdk

import android.content.Context
import android.util.AttributeSet

/** Stand-in for the Tencent X5 WebView (com.tencent.smtt.sdk.WebView): the platform WebView. */
open class WebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.webkit.WebView(context, attrs) {

    fun setWebChromeClient(client: WebChromeClient?) = super.setWebChromeClient(client)

    fun setWebViewClient(client: WebViewClient?) = super.setWebViewClient(client ?: android.webkit.WebViewClient())
}
