/*
 * Routes a click on one of the audio control bar's buttons back to the bar, with the mode integer
 * given at construction choosing the action. The expand mode toggles the extras panel. The timer
 * mode applies the duration that the bar's adapter has selected. Any other mode, mix included,
 * calls the bar's mix click listener.
 */
package com.pellenex.synoren.widget

import android.view.View

class AudioBarClickListener(
    private val audioControlBar: AudioControlBar,
    private val clickMode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (clickMode) {
            MODE_BUTTON_EXPAND -> {
                // 展开按钮
                if (audioControlBar.extrasVisible) {
                    audioControlBar.hideExtras()
                } else {
                    // Showing the panel makes four views visible and then sets extrasVisible,
                    // which keeps the flag in step with the views; hiding goes through hideExtras.
                    with(audioControlBar.binding) {
                        recyclerViewDuration.visibility = View.VISIBLE
                        extrasContainer.visibility = View.VISIBLE
                        extrasHeader.visibility = View.VISIBLE
                        extrasFooter.visibility = View.VISIBLE
                    }
                    audioControlBar.extrasVisible = true
                }
            }

            MODE_BUTTON_TIMER -> {
                audioControlBar.durationAdapter?.let { adapter ->
                    val position = adapter.selectedPosition
                    // getOrNull returns null for an out-of-range index such as -1, so a missing
                    // selection or a missing adapter both close the extras instead of selecting a
                    // duration.
                    val model = adapter.durations.getOrNull(position)
                    if (model != null) {
                        audioControlBar.selectDuration(model, true)
                    } else {
                        audioControlBar.hideExtras()
                    }
                } ?: audioControlBar.hideExtras()
            }

            MODE_BUTTON_MIX -> {
                audioControlBar.invokeMixClickListener()
            }

            else -> {
                audioControlBar.invokeMixClickListener()
            }
        }
    }

    companion object {
        // 点击模式
        const val MODE_BUTTON_EXPAND = 2
        const val MODE_BUTTON_TIMER = 1
        const val MODE_BUTTON_MIX = 0
    }
}
