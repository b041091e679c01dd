/*
 * Holds typed fields for the main screen: the audio, focus and nap control bars, four halo views,
 * the video background, a blur target and a custom tab bar. Each of its four tabs has both a
 * LinearLayout field and a TextView field. Unlike the other bindings here, it has no bind and no
 * parent-taking inflate, and construction is left to ActivityMainBindingInflater.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.ActivityMainBindingInflater
import com.pellenex.synoren.widget.AudioControlBar
import com.pellenex.synoren.widget.DynamicVideoBackgroundView
import com.pellenex.synoren.widget.FocusControlBar
import com.pellenex.synoren.widget.GlowingSoftHaloView
import com.pellenex.synoren.widget.NapControlBar
import eightbitlab.com.blurview.BlurTarget

/** View binding of activity_main; ActivityMainBindingInflater looks the views up. */
class ActivityMainBinding(
    private val rootView: ConstraintLayout,
    @JvmField val audioControlBar: AudioControlBar,
    @JvmField val haloViewFirst: GlowingSoftHaloView,
    @JvmField val haloViewSecond: GlowingSoftHaloView,
    @JvmField val haloViewThird: GlowingSoftHaloView,
    @JvmField val haloViewFourth: GlowingSoftHaloView,
    @JvmField val customTabBar: LinearLayout,
    @JvmField val videoBackgroundView: DynamicVideoBackgroundView,
    @JvmField val focusControlBar: FocusControlBar,
    @JvmField val blurTarget: BlurTarget,
    @JvmField val napControlBar: NapControlBar,
    @JvmField val tabAurora: LinearLayout,
    @JvmField val tabFocus: LinearLayout,
    @JvmField val tabShortBreak: LinearLayout,
    @JvmField val tabSleep: LinearLayout,
    @JvmField val tvTabAurora: TextView,
    @JvmField val tvTabFocus: TextView,
    @JvmField val tvTabShortBreak: TextView,
    @JvmField val tvTabSleep: TextView
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        /**
         * Passes only the inflater on and returns what ActivityMainBindingInflater gives back, so
         * callers cannot attach the result to a parent through this method.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMainBinding = ActivityMainBindingInflater(inflater)
    }
}
