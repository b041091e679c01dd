/*
 * Copies each animation frame onto a view: kind 0 sets the layout width from an Int value, and the
 * other kinds set alpha from a Float value.
 */
package app.util.dispatch

import android.animation.ValueAnimator
import android.view.View

class ViewAnimatorUpdater(val view: View, val kind: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                val width = animation.animatedValue as Int
                val lp = view.layoutParams
                lp.width = width
                // Assigning the params back makes the view lay out again with the new width.
                view.layoutParams = lp
            }
            1 -> {
                val alpha = animation.animatedValue as Float
                view.alpha = alpha
            }
            else -> {
                val alpha = animation.animatedValue as Float
                view.alpha = alpha
            }
        }
    }
}
