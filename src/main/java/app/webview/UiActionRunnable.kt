package app.webview

import android.content.Context
import android.widget.FrameLayout
import androidx.constraintlayout.helper.widget.Carousel
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.DefaultSpecialEffectsController
import androidx.fragment.app.Fragment
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.InvalidationTracker
import app.datepicker.ScrollRunnable
import app.ui.animation.LayoutRunnable
import com.drake.net.scope.DialogCoroutineScope
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.smtt.sdk.WebView
import com.pellenex.synoren.shortbreakmodel.NapAlarmService
import com.zhpan.bannerview.BannerViewPager
import top.leefeng.datepicker.DatePickerView

/**
 * Runs one of several deferred actions on [target], selected by [actionType].
 */
class UiActionRunnable(
    val target: Any,
    val actionType: Int
) : Runnable {
    override fun run() {
        when (actionType) {
            // Type 0 warms the pool by creating and configuring a WebView from a Context. A
            // creation failure is ignored, so warm-up is best effort.
            0 -> { val context = target as Context; runCatching { val webView = WebView(context); WebViewHelper.configureWebView(webView); WebViewPool.recycleWebView(webView) } }
            1 -> BannerViewPager.a(target as BannerViewPager)
            2 -> Carousel.a(target as Carousel)
            3 -> DefaultSpecialEffectsController.g(target as ArrayList<*>)
            4 -> Fragment.a(target as Fragment)
            5 -> DefaultAnalyticsCollector.Q(target as DefaultAnalyticsCollector)
            6 -> InvalidationTracker.a(target as InvalidationTracker)
            // Type 7 schedules a layout action on the refresh layout two seconds later instead of
            // running it now.
            7 -> { val refreshLayout = target as SmartRefreshLayout; refreshLayout.y0.postDelayed(LayoutRunnable(0, refreshLayout, false), 2000L) }
            8 -> DialogCoroutineScope.g(target as DialogCoroutineScope)
            // Type 9 gives each RecyclerView column of the picker, selected by its Int tag, a
            // fresh adapter. It scrolls each column to the selected value minus the column's first
            // value, so a first value of 2000 and a selected value of 2024 give position 24. After
            // 500 ms it posts a follow-up scroll, once layout has settled.
            9 -> { val pickerView: DatePickerView = target as DatePickerView; pickerView.children.forEach { view -> if (view is RecyclerView) { view.adapter = DatePickerView.DateAdapter(pickerView.p, if (pickerView.o) pickerView.t[view.tag as Int] else "", pickerView.q, pickerView.c, pickerView.b, pickerView.a); val adapter: DatePickerView.DateAdapter = view.adapter as DatePickerView.DateAdapter; val startPosition: Int; when (view.tag) { 0 -> { adapter.a(pickerView.m[0].toInt(), pickerView.l[0].toInt()); startPosition = pickerView.f[0].toInt() - pickerView.m[0].toInt() }; 1 -> { startPosition = pickerView.f[1].toInt() - pickerView.b(adapter, pickerView.f[0]) }; else -> { startPosition = pickerView.f[2].toInt() - pickerView.a(adapter, pickerView.f) } }; val layoutManager: LinearLayoutManager = view.layoutManager as LinearLayoutManager; layoutManager.scrollToPositionWithOffset(startPosition, 0); view.postDelayed(ScrollRunnable(pickerView, view, 0), 500L) } } }
            // Type 10 hides the frame and resets its offset and alpha, so the next show animation
            // starts from a known state.
            10 -> (target as FrameLayout).apply { isVisible = false; translationY = 0f; alpha = 0f }
            else -> (target as NapAlarmService).handleAlarm()
        }
    }
}
