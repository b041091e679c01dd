/*
 * For kind 1, keeps an ExpandableLayout's animating flag in step with its animator and commits the
 * final expanded or collapsed state at the end. Other kinds use the adapter's empty defaults, but
 * onAnimationEnd takes the layout path for any kind except 0.
 */
package app.ui.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.pellenex.synoren.widget.ExpandableLayout

class AnimatorListenerDispatcher(@JvmField val kind: Int, @JvmField val target: Any, @JvmField val expanded: Boolean) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator?) {
        // Android calls onAnimationEnd after a cancel, and that call applies the final state.
        if (kind == 1) {
            (target as ExpandableLayout).isAnimating = false
        } else {
            super.onAnimationCancel(animation)
        }
    }

    override fun onAnimationEnd(animation: Animator?) {
        if (kind != 0) {
            val expandLayout = target as ExpandableLayout
            expandLayout.isAnimating = false
            expandLayout.isExpanded = expanded
            // Height snaps to contentHeight or 0, and the indicator is fully shown or hidden.
            expandLayout.visibleHeight = if (expanded) expandLayout.contentHeight else 0
            expandLayout.targetHeight = if (expanded) expandLayout.expandedTargetHeight else expandLayout.collapsedTargetHeight
            expandLayout.indicator?.alpha = if (expanded) 1.0f else 0.0f
            expandLayout.expandListener?.invoke(expanded)
            expandLayout.requestLayout()
        }
        // Kind 0 was the refresh layout's own load-finish animation that came along; nothing in
        // the app uses it.
    }

    override fun onAnimationStart(animation: Animator?) {
        if (kind == 1) {
            (target as ExpandableLayout).isAnimating = true
            (target.indicator?.animate()?.withLayer())
            return
        }
        super.onAnimationStart(animation)
    }
}
