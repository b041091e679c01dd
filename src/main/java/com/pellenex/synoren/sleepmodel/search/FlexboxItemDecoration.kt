/*
 * Gives every item half of spacing on all four sides, so neighbours sit spacing apart and outer
 * edges get half. Integer division rounds down: with spacing 9, each side gets 4 and the gap is 8.
 */
package com.pellenex.synoren.sleepmodel.search

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * 流式布局专用的间距装饰器。
 * 功能：为每个条目的四周添加均匀的间距。
 *
 * @param spacing 希望在每个条目之间实现的间距（像素）。
 */
class FlexboxItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // outRect 是这个 View 四周的外边距，是我们唯一需要设置的值。

        // 为了实现条目之间的间距 (spacing)，我们需要在条目的左右边界设置边距。

        // 设置左右边距为间距的一半，这样当两个条目相邻时，它们之间的总距离就是 'spacing'。
        outRect.left = spacing / 2
        outRect.right = spacing / 2

        // 同样，设置上下边距确保行与行之间（即使是多行）也有间距。
        outRect.top = spacing / 2
        outRect.bottom = spacing / 2
    }
}
