/*
 * Watches the hold-to-stop animator of a FocusControlBar. After a cancel the end callback only
 * clears the bar's animator reference. A natural end hides the hint and fires stop.
 */
package com.pellenex.synoren.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

// Triggers the stop action once the hold-to-stop progress finishes without being cancelled
class HintAnimatorListener(val bar: FocusControlBar) : AnimatorListenerAdapter() {
    var isCancel = false

    override fun onAnimationCancel(animation: Animator) {
        isCancel = true
    }

    override fun onAnimationEnd(animation: Animator) {
        // This runs even after a cancel, because Android calls onAnimationEnd after
        // onAnimationCancel.
        bar.stopHintAnimator = null
        if (isCancel) return
        bar.stopClicking = true
        bar.hintDisplaying = false
        // The release that completed the hold is swallowed once in PREPARE state, so it does not
        // also count as a prepare click.
        bar.dismissNextClick = true
        bar.onStopHintEventListener?.invoke(FocusControlBar.StopHintEvent.HIDE)
        bar.onStopClickListener?.invoke()
    }
}
