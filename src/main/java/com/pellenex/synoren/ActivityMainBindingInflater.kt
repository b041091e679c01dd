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
        // Inflated with no parent and attachToRoot false; the caller attaches the root itself, so
        // layout params from a parent are not applied here.
        val root = inflater.inflate(R.layout.activity_main, null, false)
        // Every lookup goes through requireChild, so a layout missing any listed id fails here
        // with its resource name instead of later with a null view.
        val audioControlBar = root.requireChild<AudioControlBar>(2131230816)
        val firstHaloView = root.requireChild<GlowingSoftHaloView>(2131230837)
        val secondHaloView = root.requireChild<GlowingSoftHaloView>(2131230838)
        val thirdHaloView = root.requireChild<GlowingSoftHaloView>(2131230839)
        val fourthHaloView = root.requireChild<GlowingSoftHaloView>(2131230840)
        val customTabBar = root.requireChild<LinearLayout>(2131230975)
        val videoBackgroundView = root.requireChild<DynamicVideoBackgroundView>(2131231018)
        val focusControlBar = root.requireChild<FocusControlBar>(2131231069)
        // These lookups keep no reference and are not passed to the binding; they still make
        // inflation fail if the view is absent.
        root.requireChild<FrameLayout>(2131231080)
        root.requireChild<ImageView>(2131231114)
        root.requireChild<ImageView>(2131231115)
        root.requireChild<ImageView>(2131231117)
        root.requireChild<ImageView>(2131231118)
        val blurTarget = root.requireChild<BlurTarget>(2131231227)
        val napControlBar = root.requireChild<NapControlBar>(2131231312)
        // The cast throws ClassCastException if the layout's root is not a ConstraintLayout, since
        // the binding's root type depends on it.
        val rootLayout = root as ConstraintLayout
        root.requireChild<View>(2131231469)
        val tabAurora = root.requireChild<LinearLayout>(2131231565)
        val tabFocus = root.requireChild<LinearLayout>(2131231566)
        val tabShortBreak = root.requireChild<LinearLayout>(2131231567)
        val tabSleep = root.requireChild<LinearLayout>(2131231568)
        val tvTabAurora = root.requireChild<TextView>(2131231591)
        val tvTabFocus = root.requireChild<TextView>(2131231592)
        val tvTabShortBreak = root.requireChild<TextView>(2131231597)
        val tvTabSleep = root.requireChild<TextView>(2131231598)
        // Argument order must match the ActivityMainBinding constructor; several arguments share a
        // type, so a swap would still compile.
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
