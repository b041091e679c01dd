package com.pellenex.synoren.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The mixer panel's body: shown when expanded, gone when collapsed (starts collapsed). */
class ExpandableLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    @JvmField var expanded = false

    // Gesture and height state read by TouchHandler (mode 0) and AnimationUpdater (mode 0).
    var startX = 0f
    var startY = 0f
    var dragging = false
    val touchSlop = android.view.ViewConfiguration.get(context).scaledTouchSlop
    var heightPreview = 0
    var animateHeight = 0
    var headerHeight = 0
    var footerHeight = 0
    var maxPreviewHeight = 0
    var preview: android.view.View? = null

    /**
     * Expanding this way always passes animate = true.
     */
    fun setExpandedState(expand: Boolean) = if (expand) expand(true) else collapse()

    // Animation state that app.ui.animation.AnimatorListenerDispatcher settles at an animation's end.
    var isAnimating = false
    /**
     * Reads and writes the same flag as expanded.
     */
    var isExpanded: Boolean
        get() = expanded
        set(value) { expanded = value }
    var visibleHeight = 0
    /**
     * Zero before the first measure or when there is no child.
     */
    val contentHeight: Int get() = getChildAt(0)?.measuredHeight ?: 0
    var targetHeight = 0
    val expandedTargetHeight: Int get() = contentHeight
    val collapsedTargetHeight = 0
    var indicator: android.view.View? = null
    var expandListener: ((Boolean) -> Unit)? = null

    init {
        // Starts gone, matching expanded = false.
        visibility = GONE
    }

    fun expand(animate: Boolean) {
        expanded = true
        visibility = VISIBLE
    }

    fun collapse() {
        expanded = false
        visibility = GONE
    }

    /**
     * Like setExpandedState, it expands with animate = true.
     */
    fun toggle() = if (expanded) collapse() else expand(true)
}
