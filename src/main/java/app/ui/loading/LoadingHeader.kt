/*
 * Provides a pull-to-refresh header for a SmartRefreshLayout. The init block inflates a layout
 * holding a title text and an image whose background is expected to be a frame animation. The
 * layout then drives the header through callbacks: onStateChanged sets the prompt text and starts
 * or stops the animation, onReleased starts the animation as soon as the finger lets go, and
 * onFinish stops it and shows a result message.
 */
package app.ui.loading

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.pellenex.synoren.R
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class LoadingHeader(context: Context) : LinearLayout(context, null), RefreshHeader {

    val titleView: TextView
    val progressView: ImageView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.header_layer_loading, this, true)

        progressView = findViewById(R.id.progressView)
        titleView = findViewById(R.id.title)
    }

    /**
     * Yields null when the image has no background or has a background of another type; each
     * caller then skips the animation step through ?.run but still updates the text.
     */
    private fun getAnimationDrawable(): AnimationDrawable? {
        return progressView.background as? AnimationDrawable
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState,
    ) {
        // 按 RefreshState 切换提示文字与动画
        when (newState) {

            // None and PullDownToRefresh halt any running animation before resetting the prompt text.
            RefreshState.None, RefreshState.PullDownToRefresh -> {
                getAnimationDrawable()?.run {
                    if (isRunning) stop()
                }
                titleView.setText(R.string.refresh_pull_down)
            }

            RefreshState.ReleaseToRefresh -> {
                titleView.setText(R.string.refresh_pull_down)
            }

            RefreshState.Refreshing -> {
                titleView.setText(R.string.refresh_pull_down)
                getAnimationDrawable()?.run {
                    if (isRunning) stop()
                    // AnimationDrawable.start() does nothing on an animation that is already
                    // running, so stopping first makes it restart from its first frame, including
                    // after onReleased has already started it.
                    start()
                }
            }

            else -> {

            }
        }
    }

    override fun onHorizontalDrag(percent: Float, offset: Int, height: Int) {

    }

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        getAnimationDrawable()?.run { if (isRunning) stop() }
        titleView.setText(if (success) R.string.refresh_finished else R.string.refresh_failed)
        // The 500 returned is the delay in milliseconds before the layout closes the header, so
        // the finished or failed text stays visible for half a second.
        return 500
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, extent: Int) {
        getAnimationDrawable()?.run {
            if (isRunning) stop()
            start()
        }
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, extent: Int) {

    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, extent: Int) {

    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, extent: Int) {

    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the header slide down together with the content rather than stay fixed
        // behind it.
        return SpinnerStyle.Translate
    }

    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean = false

    override fun getView(): View {
        return this
    }
}
