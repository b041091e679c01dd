/*
 * Adapts a FocusFragment to a one-argument function whose kind picks how the value is read. Kind 0
 * reads window insets and moves the top toolbar below the status bar. Kind 1 reads a timer-running
 * flag and syncs fragment state, keep-screen-on and the running indicator. Any other kind reads a
 * minute and selects it with animation.
 */
package app.ui.listeners

import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import com.pellenex.synoren.focusmodel.FocusFragment

class FocusFragmentCallback(
    val fragment: FocusFragment,
    val kind: Int,
) : (Any?) -> Any {
    /**
     * The value's type must match kind; otherwise the unchecked as cast throws ClassCastException.
     * The result is always Unit.
     */
    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                val insets: WindowInsetsCompat = value as WindowInsetsCompat

                // Ignoring visibility gives the status bar height even while the bar is hidden, so
                // the margin stays stable.
                val statusInsets =
                    insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars())
                val binding = fragment.topToolbarBinding()

                // 顶部工具栏下移到状态栏下方
                val layoutParams = binding.rlTopToolbar.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = statusInsets.top
                // Assigning layoutParams back requests a layout; changing the margin in place
                // alone would not re-lay out the toolbar.
                binding.rlTopToolbar.layoutParams = layoutParams

            }
            1 -> {
                val isTimed = value as Boolean

                fragment.isTimerRunning = isTimed
                fragment.onTimerRunningChanged(isTimed)
                // If the fragment has no view yet, or no longer has one, this step is skipped.
                fragment.view?.keepScreenOn = fragment.isTimerRunning && fragment.shouldKeepScreenOn()
                val binding = fragment.topToolbarBinding()
                // INVISIBLE keeps the indicator's space, so the toolbar layout does not shift when
                // the timer toggles.
                binding.runningIndicator.visibility = if (fragment.isTimerRunning) View.VISIBLE else View.INVISIBLE
            }
            else -> {
                val minute = value as Int

                fragment.selectMinute(minute, animate = true, forceSnapToBar = true)
            }
        }
        return Unit
    }
}
