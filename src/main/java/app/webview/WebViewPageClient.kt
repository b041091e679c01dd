/*
 * Drives the WebViewActivity loading bar and error view from page events and routes URL loads
 * through launchExternalScheme. onPageStarted resets loadFailed, onReceivedError sets it and shows
 * the error, and onPageFinished hides the error only when no failure was recorded.
 */
package app.webview

import android.graphics.Bitmap
import androidx.core.view.isVisible
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.pellenex.synoren.R
import com.pellenex.synoren.web.WebViewActivity

class WebViewPageClient(val activity: WebViewActivity) : WebViewClient() {

    /**
     * A true result from launchExternalScheme stops the WebView from loading the URL itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
        return WebViewActivity.launchExternalScheme(activity, request?.url?.toString())
    }

    /**
     * Older callback path, handled the same way.
     */
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return WebViewActivity.launchExternalScheme(activity, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        activity.binding.sbLoading.isVisible = false
        // Without this check, onPageFinished after a failed load would hide the error view that
        // onReceivedError just showed.
        if (!activity.loadFailed) {
            activity.showNetError(false)
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        activity.loadFailed = false
        activity.showNetError(false)
        activity.binding.sbLoading.isVisible = true
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        activity.loadFailed = true
        activity.binding.errorText.text = description ?: activity.getString(R.string.system_network_error)
        activity.showNetError(true)
    }
}
