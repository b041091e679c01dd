/*
 * Restores the minute wheel to lastMinute. It asks the snap helper which item is centered and maps
 * that adapter position to a minute, reading the positions as repeating every minuteCount items.
 * If no item is snapped or the minute differs, it scrolls to lastMinute. It then records
 * currentMinutePosition, selects without animation and refreshes. The two wheel flags change last,
 * after selection and refresh have run.
 */
package app.ui.listeners

import androidx.recyclerview.widget.RecyclerView
import com.pellenex.synoren.focusmodel.FocusFragment

class MinuteSnapRunnable(
    val fragment: FocusFragment,
    val lastMinute: Int
) : Runnable {
    override fun run() {
        val snapHelper = fragment.minuteSnapHelper
        val layoutManager = fragment.minuteLayoutManager
        val snapView = snapHelper.findSnapView(layoutManager)

        val realPos = if (snapView != null) layoutManager.getPosition(snapView)
            else RecyclerView.NO_POSITION
        val centerMinute = if (realPos != RecyclerView.NO_POSITION) {
            val minutes = fragment.minuteAdapter.minutes
            val count = fragment.minuteAdapter.minuteCount
            // Wraps the position into 0 until count. For example, with count 60 and realPos 125
            // the index is 5. If minuteCount is 0, the % throws ArithmeticException.
            minutes[(realPos % count).let { if (it < 0) it + count else it }]
        } else {
            lastMinute
        }
        // If no item is snapped yet or the snapped item differs from lastMinute, the wheel jumps
        // straight to lastMinute's position so the restored value wins.
        if (realPos == RecyclerView.NO_POSITION || centerMinute != lastMinute) {
            // Offset 0 aligns the target item with the start edge of the layout manager.
            layoutManager.scrollToPositionWithOffset(
                fragment.minuteAdapter.positionForMinute(lastMinute),
                0
            )
            // Stores the position that was scrolled to, not the stale snapped one, so it matches
            // what is shown.
            fragment.currentMinutePosition = fragment.minuteAdapter.positionForMinute(lastMinute)
        } else {
            fragment.currentMinutePosition = realPos
        }

        // animate is false so the restore jumps rather than animating like a user selection.
        fragment.selectMinute(lastMinute, animate = false, forceSnapToBar = false)

        fragment.refreshMinuteWheel()

        // 其他状态恢复
        fragment.isSnappingMinute = false
        fragment.isMinuteWheelReady = true
    }
}
