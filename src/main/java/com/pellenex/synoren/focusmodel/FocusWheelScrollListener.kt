/*
 * Keeps FocusFragment in step with the minute wheel. Every scroll event calls onWheelChanged, and
 * while ignoreScroll is false, each scroll finds the snapped item and passes its minute to
 * setMinute.
 */
package com.pellenex.synoren.focusmodel

import androidx.recyclerview.widget.RecyclerView

class FocusWheelScrollListener(
    private val fragment: FocusFragment
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        fragment.onWheelChanged()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        fragment.onWheelChanged()
        if (fragment.ignoreScroll) {
            return
        }
        val snapView = fragment.minuteSnapHelper.findSnapView(fragment.minuteLayoutManager) ?: return
        val position = fragment.minuteLayoutManager.getPosition(snapView)
        // Checking lastMinutePosition means setMinute runs only when the snapped item changes, not
        // on every scrolled pixel.
        if (position == RecyclerView.NO_POSITION || position == fragment.lastMinutePosition) {
            return
        }

        fragment.lastMinutePosition = position

        val adapter = fragment.minuteAdapter
        // Uses the same wrap-around mapping as the adapter.
        var index = position % adapter.minuteCount
        if (index < 0) {
            index += adapter.minuteCount
        }
        fragment.setMinute(adapter.minutes[index], false, fromUser = fragment.fromUser)
    }
}
