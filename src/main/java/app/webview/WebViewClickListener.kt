/*
 * Handles the WebViewActivity toolbar buttons by mode: close finishes the activity, share sends
 * the current URL through a chooser, and any other mode value retries the page load.
 */
package app.webview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ToastUtils
import com.pellenex.synoren.R
import com.pellenex.synoren.web.WebViewActivity

class WebViewClickListener(
    val activity: WebViewActivity,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            MODE_CLOSE -> activity.finish()
            MODE_SHARE -> {
                // Prefers the URL the WebView shows now, which can differ from the one the
                // activity opened after navigation, and falls back to activity.url.
                val shareUrl = activity.webView.url ?: activity.url
                // A null or blank URL shows the error toast and shares nothing.
                if (shareUrl.isNullOrBlank()) {
                    ToastUtils.showShort(R.string.system_network_error)
                } else {
                    val sendIntent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, shareUrl)
                        putExtra(Intent.EXTRA_SUBJECT, activity.binding.titleText.text)
                    }
                    try {
                        activity.startActivity(
                            Intent.createChooser(sendIntent, activity.binding.titleText.text)
                        )
                    } catch (_: ActivityNotFoundException) {
                        // No app can take the share intent, so the same error toast is shown.
                        ToastUtils.showShort(R.string.system_network_error)
                    }
                }
            }
            else -> {
                // Clears the failure flag and hides the error view before reloading; if the retry
                // fails, onReceivedError sets the flag again.
                activity.loadFailed = false
                activity.showNetError(false)
                activity.binding.sbLoading.isVisible = true
                activity.webView.reload()
            }
        }
    }

    companion object {
        const val MODE_CLOSE = 0
        const val MODE_SHARE = 1
    }
}
