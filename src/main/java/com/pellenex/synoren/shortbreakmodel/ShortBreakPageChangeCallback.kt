/*
 * Runs each time the duration pager settles on a page. It saves the page index, updates the
 * fragment's selected duration, and gives a short tick. The tick uses view haptic feedback first.
 * It falls back to a 16 ms one-shot vibration only when that call reports it was not performed.
 */
package com.pellenex.synoren.shortbreakmodel

import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.HapticFeedbackConstants

import androidx.viewpager2.widget.ViewPager2

class ShortBreakPageChangeCallback(
    private val fragment: ShortBreakFragment,
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        val last = fragment.napDurations.lastIndex
        // Saves the index clamped to napDurations, so position 7 with five durations is stored as
        // 4.
        fragment.mmkv()?.encode("selected_duration_index", position.coerceIn(0, last))
        fragment.selectedDuration = fragment.durationForPage(position)

        // Falls back to the pager when the fragment has no view.
        val view = fragment.view ?: fragment.binding.viewPager
        if (!view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)) {
            fragment.context?.let { ctx ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val vibratorManager = ctx.getSystemService(VibratorManager::class.java)
                    vibratorManager?.defaultVibrator
                } else {
                    @Suppress("DEPRECATION")
                    ctx.getSystemService(Vibrator::class.java)
                }?.takeIf { it.hasVibrator() }?.let { vibrator ->
                    vibrator.vibrate(VibrationEffect.createOneShot(16, VibrationEffect.DEFAULT_AMPLITUDE))
                }
            }
        }
    }
}
