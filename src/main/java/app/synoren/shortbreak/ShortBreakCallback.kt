/*
 * Applies values pushed from the nap screen's controls to a ShortBreakFragment, with the kind
 * number picking how the untyped value is read: keep-screen-on toggle, custom duration, window
 * insets, or stop-hint event. Each branch casts value to the type it expects, so passing the wrong
 * type for a kind throws ClassCastException.
 */
package app.synoren.shortbreak

import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat
import com.pellenex.synoren.shortbreakmodel.ShortBreakFragment
import com.pellenex.synoren.widget.NapControlBar

internal class ShortBreakCallback(
    private val fragment: ShortBreakFragment,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                fragment.keepScreenOn = value as Boolean
                fragment.activity?.window?.let {
                    if (value) {
                        it.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    } else {
                        it.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    }
                }
                fragment.binding.keepScreenView.visibility =
                    if (fragment.keepScreenOn) View.VISIBLE else View.INVISIBLE
            }

            1 -> {
                // Clamps the value into 1..240 minutes before saving it, e.g. 300 becomes 240 and
                // 0 becomes 1.
                fragment.customDuration = (value as Int).coerceIn(1, 240)
                fragment.mmkv()?.encode("custom_duration_minutes", fragment.customDuration.coerceIn(1, 240))
                // The selected duration follows the new custom value only when the pager shows the
                // custom entry, or the last page if no entry is custom.
                if (fragment.binding.viewPager.currentItem ==
                    (fragment.napDurations.indexOfFirst { it.isCustom }.takeIf { it >= 0 } ?: fragment.napDurations.lastIndex)
                ) {
                    fragment.selectedDuration = fragment.customDuration
                }
            }

            2 -> {
                val insets = value as WindowInsetsCompat
                val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val lp = fragment.binding.rlTopToolBar.layoutParams as ViewGroup.MarginLayoutParams
                // Pushes the toolbar below the status bar by the inset height.
                lp.topMargin = statusBarInsets.top
                fragment.binding.rlTopToolBar.layoutParams = lp
            }

            else -> {
                when (value as NapControlBar.StopHintEvent) {
                    NapControlBar.StopHintEvent.SHOW_SOON -> {
                        // Cancels any pending delayed hint callback, then shows the hint only
                        // while a nap is running.
                        fragment.handler.removeCallbacks(fragment.stopHintRunnable)
                        if (fragment.napState == ShortBreakFragment.NapState.NAPPING) {
                            fragment.binding.stopHintView.visibility = View.VISIBLE
                        }
                    }
                    NapControlBar.StopHintEvent.SHOW -> fragment.setStopHintVisible(true)
                    NapControlBar.StopHintEvent.HIDE -> fragment.setStopHintVisible(false)
                    // Posts the stop-hint runnable to run after 2 seconds. A later SHOW_SOON
                    // removes it before it runs.
                    NapControlBar.StopHintEvent.HIDE_DELAYED -> fragment.handler.postDelayed(fragment.stopHintRunnable, 2000L)
                }
            }
        }
    }
}
