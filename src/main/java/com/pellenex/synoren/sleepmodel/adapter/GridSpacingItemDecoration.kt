package com.pellenex.synoren.sleepmodel.adapter

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Column offsets share one spacing per row so that every column ends up the same width. The number
 * of columns must match the grid's span count.
 */
class GridSpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    // 固定为 3 列
    private val spanCount = 3

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view) // item position
        val column = position % spanCount // item column

        // 简单的左右间距
        outRect.left = column * spacing / spanCount
        // With spacing 30, the columns get left/right offsets of 0/20, 10/10 and 20/0. That leaves
        // a gap of 30 between neighbours and no outer edge.
        outRect.right = spacing - (column + 1) * spacing / spanCount

        // 计算上下间距：第一行顶部为0，其他行所有间距均为 spacing
        if (position >= spanCount) {
            outRect.top = spacing // item is not in the first row
        } else {
            outRect.top = 0 // item is in the first row
        }
    }
}
