/*
 * Feeds each animation frame into the countdown view and redraws it. Mode 0 writes the animated
 * fraction to progress and derives remainingMillis from it; any other mode writes the value to
 * startAngle.
 */
package com.pellenex.synoren.widget

import android.animation.ValueAnimator

/**
 * 动画监听器实现
 */
class CountdownAnimatorListener(private val view: CircularCountdownView, private val mode: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (mode) {
            MODE_COUNTDOWN -> {
                // Example: totalMillis 60000 and an animated value of 0.25 set remainingMillis to
                // 15000.
                view.progress = animator.animatedValue as Float
                // 在倒计时过程中持续更新剩余时间，确保 UI 拿到最新值
                view.remainingMillis = (view.totalMillis * view.progress).toLong()
                view.invalidate()
            }

            else -> {
                view.startAngle = animator.animatedValue as Float
                view.invalidate()
            }
        }
    }

    companion object {
        private const val MODE_COUNTDOWN = 0
    }
}
