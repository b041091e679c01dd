package com.pellenex.synoren.userinfo

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Gives every carousel page a horizontal margin of marginDp on each side. */
class HorizontalMarginItemDecoration(private val marginDp: Float) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Converts dp to px and truncates: 8dp at density 2.75 gives 22px on the left and 22px on
        // the right.
        val px = (marginDp * view.resources.displayMetrics.density).toInt()
        outRect.left = px
        outRect.right = px
    }
}
