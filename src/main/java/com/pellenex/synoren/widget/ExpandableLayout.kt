package com.pellenex.synoren.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The mixer panel's body: shown when expanded, gone when collapsed (starts collapsed). */
class ExpandableLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    @JvmField var expanded = false

    init {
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

    fun toggle() = if (expanded) collapse() else expand(true)
}
