// Stand-in for com.zhpan.bannerview.BannerViewPager (zhpan BannerViewPager, not served here):
// a ViewPager2 that pages through the adapter's items, turning pages on its own when auto play is on.
package com.zhpan.bannerview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2

class BannerViewPager<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val pager = ViewPager2(context).also { addView(it, LayoutParams(-1, -1)) }
    private var adapter: BaseBannerAdapter<T>? = null
    private var autoPlay = false
    private var interval = 3000
    var indicatorSlideMode = 0
        private set
    private val turn = object : Runnable {
        override fun run() {
            val count = pager.adapter?.itemCount ?: 0
            if (count > 1) pager.currentItem = (pager.currentItem + 1) % count
            postDelayed(this, interval.toLong())
        }
    }

    fun setLifecycleRegistry(lifecycle: Lifecycle) = apply {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) { removeCallbacks(turn) }
        })
    }
    fun setAutoPlay(autoPlay: Boolean) = apply { this.autoPlay = autoPlay }
    fun setInterval(interval: Int) = apply { this.interval = interval }
    fun setIndicatorSlideMode(mode: Int) = apply { indicatorSlideMode = mode }
    fun setAdapter(adapter: BaseBannerAdapter<T>) = apply { this.adapter = adapter }

    fun create(data: List<T>) {
        val a = adapter ?: return
        a.data = data
        pager.adapter = a
        removeCallbacks(turn)
        if (autoPlay) postDelayed(turn, interval.toLong())
    }
}
