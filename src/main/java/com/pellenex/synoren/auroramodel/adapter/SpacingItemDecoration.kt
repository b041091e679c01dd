package com.pellenex.synoren.auroramodel.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Even gaps of [spacing] pixels around the items of a sound grid. */
class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Neighbours get the full spacing and the edges get half of it: 16 gives 8 per side and 16
        // between items. An odd value loses one pixel: 15 gives 7 and 14.
        outRect.set(spacing / 2, spacing / 2, spacing / 2, spacing / 2)
    }
}
