/*
 * Finishes hiding one view and counts down a counter shared with sibling tasks; the last one hides
 * the container unless keepVisible and calls onComplete.
 */
package com.pellenex.synoren.auroramodel

import android.view.View
import android.widget.LinearLayout
import kotlin.jvm.internal.Ref

class AnimatorHideTask(
            val view: View,
            val translationY: Float,
            val counter: Ref.IntRef,
            val keepVisible: Boolean,
            val container: LinearLayout,
            val onComplete: (() -> Unit)?
        ) : Runnable {
    override fun run() {
        view.visibility = View.INVISIBLE
        view.translationY = translationY
        counter.element--
        if (counter.element == 0) {
            if (!keepVisible) container.visibility = View.INVISIBLE
            onComplete?.let { complete -> complete() }
        }
    }
}
