/*
 * Shows page load progress on the activity's sbLoading bar and fills its titleText from the page's
 * own title.
 */
package app.webview

import androidx.core.view.isVisible
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.pellenex.synoren.web.WebViewActivity

class WebViewChromeClient(val activity: WebViewActivity) : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        activity.binding.sbLoading.apply {
            progress = newProgress
            // A progress of 42 shows the bar; 100 or a negative value hides it.
            isVisible = newProgress in 0..99
            if (newProgress >= 100) {
                isVisible = false
            }
        }
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        // A title set on the activity wins; the page title is used only when that one is null or
        // blank.
        if (activity.pageTitle.isNullOrBlank() && !title.isNullOrBlank()) {
            activity.binding.titleText.text = title
        }
    }
}
