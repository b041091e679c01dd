package com.pellenex.synoren.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** Fires the nap bar's stop action once the hold-to-stop progress finishes without a cancel. */
class NapHintAnimatorListener(val bar: NapControlBar) : AnimatorListenerAdapter() {
    /**
     * onAnimationEnd also follows a cancel, so only this flag keeps a cancelled hold from stopping
     * the nap.
     */
    var isCancel = false

    override fun onAnimationCancel(animation: Animator) {
        isCancel = true
    }

    override fun onAnimationEnd(animation: Animator) {
        // Cleared on both paths, because the animator has finished either way.
        bar.stopHintAnimator = null
        if (isCancel) return
        bar.stopClicking = true
        bar.hintDisplaying = false
        bar.dismissNextClick = true
        // Observers hear HIDE before the stop callback runs.
        bar.onStopHintEventListener?.invoke(NapControlBar.StopHintEvent.HIDE)
        bar.onStopClickListener?.invoke()
    }
}
