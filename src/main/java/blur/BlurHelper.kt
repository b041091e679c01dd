/*
 * Sets up a BlurView to blur a BlurTarget. It uses the target passed in, or else the first one
 * found by a depth-first search under the activity's content view. Frames are cleared with the
 * window background. Without a target, only the overlay colour is set.
 */
package blur

import android.app.Activity
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import eightbitlab.com.blurview.BlurTarget
import eightbitlab.com.blurview.BlurView
import com.pellenex.synoren.R

/**
 * RenderEffect/RenderScript 高斯模糊效果的 Helper
 */
object BlurHelper {

    /**
     * 对 BlurView 应用模糊效果（RenderEffect / RenderScript）
     * @param activity 当前 Activity
     * @param blurView 要应用模糊的 BlurView
     * @param radius 模糊半径
     * @param overlayColor 叠加颜色（默认透明）
     * @param blurTarget 指定的 BlurTarget（如果 null 则在 content ViewGroup 中自动查找）
     * @param forceRefresh 是否强制刷新
     */
    fun applyBlur(
        activity: Activity,
        blurView: BlurView,
        radius: Float,
        overlayColor: Int? = null,
        blurTarget: BlurTarget? = null,
        forceRefresh: Boolean = false
    ) {
        // With no window there is nothing to blur against, so the call returns without changing
        // the view.
        val window = activity.window ?: return
        val decorView = window.decorView
        val content = decorView.findViewById<ViewGroup>(android.R.id.content)
        val windowBackground = decorView.background
        
        // 1. 统一查找 BlurTarget
        val targetToUse = blurTarget ?: findBlurTarget(content)
        
        // Only null falls back to the resource colour; an explicit 0 is used as given.
        val overlayColorToUse = overlayColor 
            ?: ContextCompat.getColor(activity, R.color.colorBackgroundTransparent)
        
        if (targetToUse != null) {
            // 替换原有的模糊控制器
            blurView.setupWith(targetToUse).setFrameClearDrawable(windowBackground).setBlurRadius(radius)
                .setBlurAutoUpdate(forceRefresh).setOverlayColor(overlayColorToUse)
        } else {
            // Without a target no blur is set up, and a failure here is printed, not thrown.
            try {
                blurView.setOverlayColor(overlayColorToUse)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Searches pre-order depth-first: the group itself, then each child in index order, and the
     * first match wins. For example, content holding [TextView, FrameLayout[BlurTarget]] returns
     * the nested target.
     */
    fun findBlurTarget(viewGroup: ViewGroup?): BlurTarget? {
        if (viewGroup == null) return null
        if (viewGroup is BlurTarget) return viewGroup

        val childCount = viewGroup.childCount
        for (i in 0 until childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is BlurTarget) return child
            if (child is ViewGroup) {
                val result = findBlurTarget(child)
                if (result != null) return result
            }
        }
        return null
    }
}
