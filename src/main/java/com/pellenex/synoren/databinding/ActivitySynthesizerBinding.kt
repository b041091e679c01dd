/*
 * Gives typed fields for the mixer screen: a title bar with search, a blur target, tabs over a
 * ViewPager2, a search result list, the mixer panel and a drop area. The panel is held as a nested
 * MixerPanel, and bind resolves the panel's views under the panel's own root only. mixer and
 * expandableLayout are second names, each set once at construction.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.pellenex.synoren.R
import com.pellenex.synoren.widget.ExpandableLayout
import eightbitlab.com.blurview.BlurTarget
import eightbitlab.com.blurview.BlurView

/** View binding of activity_synthesizer (the sound mixer). */
class ActivitySynthesizerBinding(
    private val rootView: View,
    @JvmField val titleBar: ViewTitleBarAndSearchBinding,
    @JvmField val blurTarget: BlurTarget,
    @JvmField val tabLayout: TabLayout,
    @JvmField val viewPager: ViewPager2,
    @JvmField val searchResultList: RecyclerView,
    @JvmField val mixerPanel: MixerPanel,
    @JvmField val dropArea: TextView,
) : ViewBinding {
    /** The mixer panel under its other name. */
    @JvmField val mixer: MixerPanel = mixerPanel

    override fun getRoot(): View = rootView

    /** The included view_synthesizer_mixer_panel: blurred background, buttons, tracks. */
    class MixerPanel(
        @JvmField val root: View,
        @JvmField val blurMixerPanel: BlurView,
        @JvmField val mixerView: ExpandableLayout,
        @JvmField val trackList: RecyclerView,
        @JvmField val toggle: TextView,
        @JvmField val save: TextView,
        @JvmField val quickScene: TextView,
        @JvmField val importSound: TextView,
        @JvmField val collapse: TextView,
    ) {
        /**
         * Assigned once from mixerView, so expandableLayout and mixerView are the same
         * ExpandableLayout.
         */
        @JvmField val expandableLayout: ExpandableLayout = mixerView
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySynthesizerBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivitySynthesizerBinding {
            // Inflated unattached so that bind receives the layout root. parent gets the root only
            // when asked and when parent is not null.
            val root = inflater.inflate(R.layout.activity_synthesizer, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): ActivitySynthesizerBinding {
            // The panel is looked up first so that its children are searched under it. If
            // mixerPanel is missing, panel is null and the calls on it below throw a
            // NullPointerException.
            val panel = root.findViewById<View>(R.id.mixerPanel)
            // synthBlurTarget fills blurTarget. The five TextViews mixerToggle, mixerSave,
            // mixerQuickScene, mixerImport and mixerCollapse fill toggle, save, quickScene,
            // importSound and collapse by position.
            return ActivitySynthesizerBinding(
                root, ViewTitleBarAndSearchBinding.bind(root.findViewById(R.id.titleBar)),
                root.findViewById(R.id.synthBlurTarget), root.findViewById(R.id.tabLayout),
                root.findViewById(R.id.viewPager), root.findViewById(R.id.searchResultList),
                MixerPanel(
                    panel, panel.findViewById(R.id.blurMixerPanel), panel.findViewById(R.id.mixerView),
                    panel.findViewById(R.id.trackList), panel.findViewById(R.id.mixerToggle),
                    panel.findViewById(R.id.mixerSave), panel.findViewById(R.id.mixerQuickScene),
                    panel.findViewById(R.id.mixerImport), panel.findViewById(R.id.mixerCollapse)
                ),
                root.findViewById(R.id.dropArea)
            )
        }
    }
}
