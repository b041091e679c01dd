/*
 * Removes itself on its first layout callback. Mode 0 then has the bar recompute progress; any
 * other mode pins the stop indicator's scale pivot to its left edge at mid-height.
 */
package com.pellenex.synoren.widget

import android.view.View

class OneShotLayoutListener(val bar: FocusControlBar, val mode: Int) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        when (mode) {
            0 -> {
                v.removeOnLayoutChangeListener(this)
                bar.updateProgress()
            }
            else -> {
                v.removeOnLayoutChangeListener(this)
                bar.binding.progressIndicatorStop.run {
                    pivotX = 0f
                    pivotY = height / 2f
                }
            }
        }
    }
}
