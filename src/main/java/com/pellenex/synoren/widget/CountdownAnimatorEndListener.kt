/*
 * Clears the countdown view's animator references when an animation ends or is cancelled. Mode 0
 * handles the countdown animator and any other mode handles the reset animator. Only the end of
 * the current countdown animator fires the finished listener; a cancel just drops the reference.
 */
package com.pellenex.synoren.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * 动画结束监听器
 */
class CountdownAnimatorEndListener(
    private val view: CircularCountdownView,
    private val mode: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animator: Animator) {
        when (mode) {
            MODE_COUNTDOWN -> {
                // The identity check ignores callbacks from an animator the view no longer holds,
                // so a stale end cannot clear or finish a newer run.
                if (animator == view.countdownAnimator) {
                    view.countdownAnimator = null
                    view.countdownFinishedListener?.invoke()
                }
            }

            else -> {
                if (animator == view.resetAnimator) {
                    view.resetAnimator = null
                }
            }
        }
    }

    override fun onAnimationCancel(animator: Animator) {
        when (mode) {
            MODE_COUNTDOWN -> {
                if (animator == view.countdownAnimator) {
                    view.countdownAnimator = null
                }
            }

            else -> {
                if (animator == view.resetAnimator) {
                    view.resetAnimator = null
                }
            }
        }
    }

    companion object {
        private const val MODE_COUNTDOWN = 0
    }
}
