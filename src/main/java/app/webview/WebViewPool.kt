package app.webview

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.tencent.smtt.sdk.WebView
import java.util.ArrayDeque

/**
 * Keeps a small pool of detached WebViews for reuse; instances beyond the limit are destroyed.
 */
object WebViewPool {
    private const val WEB_VIEW_POOL_MAX_SIZE = 2

    val pool = ArrayDeque<WebView>(WEB_VIEW_POOL_MAX_SIZE)
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Failures during teardown are swallowed so that destroying one view can never break the
     * caller.
     */
    fun destroyWebViewSafely(webView: WebView) {
        runCatching {
            webView.stopLoading()
            webView.detachFromParent()
            webView.destroy()
        }
    }

    fun WebView.detachFromParent() {
        (parent as? ViewGroup)?.removeView(this)
    }

    /**
     * View work must run on the main thread, so calls from other threads are re-posted to it. The
     * pool is capped at two, and any extra view is destroyed instead of kept.
     */
    fun recycleWebView(webView: WebView) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { recycleWebView(webView) }
            return
        }
        webView.detachFromParent()
        synchronized(pool) {
            if (pool.size < WEB_VIEW_POOL_MAX_SIZE) pool.addLast(webView) else destroyWebViewSafely(webView)
        }
    }

    fun clearAndRecycle(webView: WebView) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { clearAndRecycle(webView) }
            return
        }
        // Resets the view before pooling: it drops the clients so the old activity is not held,
        // clears the history, blanks the page and pauses it (onPause, not pauseTimers, which would
        // stop the timers of every WebView in the process). If any step throws, the rest are
        // skipped, but the view is still pooled.
        runCatching {
            webView.stopLoading()
            webView.webChromeClient = null
            webView.webViewClient = null
            webView.clearHistory()
            webView.loadUrl("about:blank")
            webView.onPause()
            webView.detachFromParent()
        }
        synchronized(pool) {
            if (pool.size < WEB_VIEW_POOL_MAX_SIZE) pool.addLast(webView) else destroyWebViewSafely(webView)
        }
    }
}
