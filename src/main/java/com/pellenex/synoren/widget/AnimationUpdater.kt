/*
 * Relays each animation frame to one of three widget types, using the mode fixed at construction.
 * The target is cast on every frame, so a mode that does not match the target's type throws
 * ClassCastException.
 */
package com.pellenex.synoren.widget

import android.animation.ValueAnimator
import android.view.ViewGroup

// mode 0 animates the ExpandableLayout preview height, 1 and others scale the stop progress bar
class AnimationUpdater(val target: ViewGroup, val mode: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> (target as ExpandableLayout).run {
                val height = animation.animatedValue as Int
                heightPreview = height
                // The total height is rebuilt from header, preview and footer on each frame, and
                // requestLayout asks for a new layout pass with the updated fields.
                animateHeight = headerHeight + heightPreview + footerHeight
                // Alpha follows the share of the maximum preview height: 60 of 120 gives 0.5. A
                // zero maximum gives 0 rather than a NaN or infinite alpha.
                val previewAlpha = if (maxPreviewHeight != 0) heightPreview.toFloat() / maxPreviewHeight else 0f
                preview?.alpha = previewAlpha
                requestLayout()
            }
            1 -> (target as FocusControlBar).run {
                // The value is cast to Float, so it needs a float animator such as ofFloat(0f,
                // 1f), which takes scaleX from 0 to full width.
                binding.progressIndicatorStop.scaleX = animation.animatedValue as Float
            }
            else -> (target as NapControlBar).run {
                binding.progressIndicatorStop.scaleX = animation.animatedValue as Float
            }
        }
    }
}
