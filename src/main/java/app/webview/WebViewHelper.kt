package app.webview

import com.tencent.smtt.sdk.WebView

/** The settings every page WebView gets. */
object WebViewHelper {
    @JvmStatic
    fun configureWebView(webView: WebView) {
        webView.settings.javaScriptEnabled = true
        // DOM storage lets pages use localStorage and sessionStorage.
        webView.settings.domStorageEnabled = true
    }
}
