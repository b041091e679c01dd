package com.pellenex.synoren.userinfo

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Gives every carousel page a horizontal margin of marginDp on each side. */
class HorizontalMarginItemDecoration(marginDp: Float) : RecyclerView.ItemDecoration() {
    private val marginDp = marginDp

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val px = (marginDp * view.resources.displayMetrics.density).toInt()
        outRect.left = px
        outRect.right = px
    }
}
