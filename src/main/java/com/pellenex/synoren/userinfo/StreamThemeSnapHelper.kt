/*
 * Limits every fling of the theme pager to at most one page. The usual pager snap target is
 * computed first, then clamped to one step from the pager's current item, between 0 and itemCount
 * - 1.
 */
package com.pellenex.synoren.userinfo

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.pellenex.synoren.databinding.DialogStreamThemeBinding
import kotlin.math.max
import kotlin.math.min

/**
 * 自定义ViewPager2吸附助手，实现连续触摸滑动时只按每次触摸滑动一个Page的功能
 */
class StreamThemeSnapHelper(private val binding: DialogStreamThemeBinding) : PagerSnapHelper() {

    /** Replaces the pager's own snapping on its inner RecyclerView. */
    fun attachToRecyclerView(pager: ViewPager2) {
        val list = pager.getChildAt(0) as RecyclerView
        // Attaching a snap helper throws if the list already has a fling listener, so the pager's
        // own listener is removed first.
        list.onFlingListener = null
        attachToRecyclerView(list)
    }

    override fun findTargetSnapPosition(
        layoutManager: RecyclerView.LayoutManager?,
        velocityX: Int,
        velocityY: Int
    ): Int {
        val targetPosition =
            super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
        return if (targetPosition != RecyclerView.NO_POSITION && layoutManager != null) {
            val itemCount = layoutManager.itemCount
            val currentItem = binding.themePager.currentItem
            when {
                // Example: with the current item at 2 and a fling aiming at 5 among 6 items, the
                // result is 3. At item 5 of 6 it stays at 5.
                targetPosition > currentItem -> min(currentItem + 1, itemCount - 1)
                targetPosition < currentItem -> max(currentItem - 1, 0)
                else -> targetPosition
            }
        } else {
            // With no target or no layout manager, the value from the parent class passes through
            // unchanged.
            targetPosition
        }
    }
}
