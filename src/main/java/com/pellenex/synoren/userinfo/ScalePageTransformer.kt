/*
 * Shrinks ViewPager2 pages vertically by distance from the center: position 0 gives scale 1, ±0.5
 * gives 0.96, ±1 gives 0.92 and ±2 gives 0.84, because only the upper bound is capped.
 */
package com.pellenex.synoren.userinfo

import android.view.View
import androidx.viewpager2.widget.ViewPager2

internal class ScalePageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val absPosition = kotlin.math.abs(position)
        val scale = 0.92f + 0.08f * (1f - absPosition).coerceAtMost(1f)
        page.scaleY = scale
    }
}
