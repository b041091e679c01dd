package app.webview

import android.content.Context
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.tencent.smtt.sdk.WebView
import com.pellenex.synoren.shortbreakmodel.NapAlarmService

/**
 * Runs one of several deferred actions on [target], selected by [actionType].
 */
class UiActionRunnable(
    val target: Any,
    val actionType: Int
) : Runnable {
    override fun run() {
        when (actionType) {
            // Type 0 warms the pool by creating and configuring a WebView from a Context. A
            // creation failure is ignored, so warm-up is best effort.
            0 -> { val context = target as Context; runCatching { val webView = WebView(context); WebViewHelper.configureWebView(webView); WebViewPool.recycleWebView(webView) } }
            // Type 10 hides the frame and resets its offset and alpha, so the next show animation
            // starts from a known state.
            // Kinds 1 to 9 were library callbacks that came along (banner, carousel, fragments,
            // analytics, Room, refresh layout, dialogs, date picker); no screen posts them.
            10 -> (target as FrameLayout).apply { isVisible = false; translationY = 0f; alpha = 0f }
            else -> (target as NapAlarmService).handleAlarm()
        }
    }
}
