/*
 * Inflates the main screen layout and collects its views into an ActivityMainBinding. The object
 * is itself a function from LayoutInflater to binding, so it can be passed wherever an inflate
 * function is expected. Each view is found by ID through requireChild. A layout missing any listed
 * view therefore fails at once with a NullPointerException that names the missing resource,
 * instead of producing a binding with gaps. A few views are only checked for presence and not
 * kept.
 */
package com.pellenex.synoren

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.pellenex.synoren.databinding.ActivityMainBinding
import com.pellenex.synoren.widget.AudioControlBar
import com.pellenex.synoren.widget.DynamicVideoBackgroundView
import com.pellenex.synoren.widget.FocusControlBar
import com.pellenex.synoren.widget.GlowingSoftHaloView
import com.pellenex.synoren.widget.NapControlBar
import eightbitlab.com.blurview.BlurTarget

/**
 * MainActivity 的 ViewBinding 加载器（根布局为 ConstraintLayout）。
 */
internal object ActivityMainBindingInflater : (LayoutInflater) -> ActivityMainBinding {
    override fun invoke(inflater: LayoutInflater): ActivityMainBinding {
        // The parent is null and attachToRoot is false, so nothing here attaches the root to a
        // parent view.
        val root = inflater.inflate(R.layout.activity_main, null, false)
        val audioControlBar = root.requireChild<AudioControlBar>(R.id.home_view_audio)
        val firstHaloView = root.requireChild<GlowingSoftHaloView>(R.id.halo_view_first)
        val secondHaloView = root.requireChild<GlowingSoftHaloView>(R.id.halo_view_second)
        val thirdHaloView = root.requireChild<GlowingSoftHaloView>(R.id.halo_view_third)
        val fourthHaloView = root.requireChild<GlowingSoftHaloView>(R.id.halo_view_fourth)
        val customTabBar = root.requireChild<LinearLayout>(R.id.customTabBar)
        val videoBackgroundView = root.requireChild<DynamicVideoBackgroundView>(R.id.video_background_view)
        val focusControlBar = root.requireChild<FocusControlBar>(R.id.focusControlBar)
        // These results are thrown away. The lookups only make inflation fail if the fragment
        // container or a tab icon is missing from the layout.
        root.requireChild<FrameLayout>(R.id.fragment_container)
        root.requireChild<ImageView>(R.id.iv_tab_aurora)
        root.requireChild<ImageView>(R.id.iv_tab_focus)
        root.requireChild<ImageView>(R.id.iv_tab_short_break)
        root.requireChild<ImageView>(R.id.iv_tab_sleep)
        val blurTarget = root.requireChild<BlurTarget>(R.id.blur_target)
        val napControlBar = root.requireChild<NapControlBar>(R.id.napControlBar)
        // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
        // Because it comes after the lookups above, a missing child is reported first.
        val rootLayout = root as ConstraintLayout
        // The tab bar background is also checked for presence only and not kept.
        root.requireChild<View>(R.id.tab_bar_background)
        val tabAurora = root.requireChild<LinearLayout>(R.id.tab_aurora)
        val tabFocus = root.requireChild<LinearLayout>(R.id.tab_focus)
        val tabShortBreak = root.requireChild<LinearLayout>(R.id.tab_short_break)
        val tabSleep = root.requireChild<LinearLayout>(R.id.tab_sleep)
        val tvTabAurora = root.requireChild<TextView>(R.id.tv_tab_aurora)
        val tvTabFocus = root.requireChild<TextView>(R.id.tv_tab_focus)
        val tvTabShortBreak = root.requireChild<TextView>(R.id.tv_tab_short_break)
        val tvTabSleep = root.requireChild<TextView>(R.id.tv_tab_sleep)
        // The arguments are positional and must follow the constructor's order. Swapping two views
        // of the same type, such as two halo views or two tab labels, would still compile but
        // would bind the wrong views.
        return ActivityMainBinding(
            rootLayout,
            audioControlBar,
            firstHaloView,
            secondHaloView,
            thirdHaloView,
            fourthHaloView,
            customTabBar,
            videoBackgroundView,
            focusControlBar,
            blurTarget,
            napControlBar,
            tabAurora,
            tabFocus,
            tabShortBreak,
            tabSleep,
            tvTabAurora,
            tvTabFocus,
            tvTabShortBreak,
            tvTabSleep)
    }

    /** 查找必需的子 View，缺失时抛出带资源名的异常 */
    private fun <T : View> View.requireChild(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(id)))
}
