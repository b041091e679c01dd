package com.tencent.smtt.sdk

/** Stand-in for the X5 WebChromeClient: hands the platform callbacks on with the X5 view type. */
open class WebChromeClient : android.webkit.WebChromeClient() {
    open fun onProgressChanged(view: WebView, newProgress: Int) {}

    open fun onReceivedTitle(view: WebView, title: String?) {}

    override fun onProgressChanged(view: android.webkit.WebView, newProgress: Int) =
        onProgressChanged(view as WebView, newProgress)

    override fun onReceivedTitle(view: android.webkit.WebView, title: String?) =
        onReceivedTitle(view as WebView, title)
}
