/*
 * Puts one view back to its neutral pose (no offset, scale 1, alpha 1) and counts down a counter
 * shared with sibling tasks; the last one hides the container unless keepVisible and calls
 * onComplete.
 */
package com.pellenex.synoren.auroramodel

import android.view.View
import android.widget.LinearLayout
import kotlin.jvm.internal.Ref

class AnimatorResetTask(
            val view: View,
            val counter: Ref.IntRef,
            val keepVisible: Boolean,
            val container: LinearLayout,
            val onComplete: (() -> Unit)?
        ) : Runnable {
    override fun run() {
        view.translationY = 0f
        view.scaleX = 1f
        view.scaleY = 1f
        view.alpha = 1f
        counter.element--
        if (counter.element == 0) {
            if (!keepVisible) container.visibility = View.INVISIBLE
            onComplete?.let { complete -> complete() }
        }
    }
}
