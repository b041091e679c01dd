/*
 * Binds fragment_aurora: a ConstraintLayout holding a top toolbar, a WaveView, immersive and
 * normal control groups, four LinearLayout source rows with four source TextViews, mix and timing
 * texts, and a keep-screen-on icon. inflate builds the layout, and bind looks up 24 children by id
 * and passes them in constructor order. Two extra fields give second names to views already held:
 * auroraContentLayout is the root and spectrumView is the WaveView. Both are set once at
 * construction and point at the same objects for the binding's whole life.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.R
import com.pellenex.synoren.widget.WaveView

/** View binding of fragment_aurora (AuroraFragment); waveView and spectrumView are the same view. */
class FragmentAuroraBinding(
    private val rootView: ConstraintLayout,
    @JvmField val rlTopToolBar: RelativeLayout,
    @JvmField val waveView: WaveView,
    @JvmField val tvImmersiveToggle: TextView,
    @JvmField val btnImmersivePlay: ImageView,
    @JvmField val flFavorite: FrameLayout,
    @JvmField val flStop: FrameLayout,
    @JvmField val llVoiceSource: LinearLayout,
    @JvmField val tvSourceB: TextView,
    @JvmField val llSourceC: LinearLayout,
    @JvmField val tvSourceD: TextView,
    @JvmField val llRainSource: LinearLayout,
    @JvmField val tvForestSource: TextView,
    @JvmField val llWaveSource: LinearLayout,
    @JvmField val tvThunderSource: TextView,
    @JvmField val tvMixName: TextView,
    @JvmField val ivVoiceIcon: ImageView,
    @JvmField val immersiveControlsContainer: LinearLayout,
    @JvmField val tvRemainingTime: TextView,
    @JvmField val llNormalControls: LinearLayout,
    @JvmField val viewNormalDivider: View,
    @JvmField val tvPlayState: TextView,
    @JvmField val tvPlayTime: TextView,
    @JvmField val tvPauseMsg: TextView,
    @JvmField val ivKeepScreenOn: ImageView
) : ViewBinding {

    /**
     * Same object as getRoot's result, so padding, constraints or visibility changed through this
     * name act on the root itself.
     */
    @JvmField val auroraContentLayout: ConstraintLayout = rootView
    /**
     * Both names are vals, so they can never drift apart; code may use either one.
     */
    @JvmField val spectrumView: WaveView = waveView

    /**
     * Returns the ConstraintLayout type, so callers can edit constraints on the root without a
     * cast.
     */
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentAuroraBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentAuroraBinding {
            // Detached inflation keeps the return value as the ConstraintLayout root, which bind
            // casts.
            val root = inflater.inflate(R.layout.fragment_aurora, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The 24 lookups fill parameters by position, so adding a view means adding it at the same
         * place in the constructor and here. A view whose class differs from its parameter, such
         * as a waveView that is not a WaveView, fails with ClassCastException.
         */
        @JvmStatic
        fun bind(root: View) = FragmentAuroraBinding(
            root as ConstraintLayout, root.findViewById(R.id.rlTopToolBar), root.findViewById(R.id.waveView),
            root.findViewById(R.id.tvImmersiveToggle), root.findViewById(R.id.btnImmersivePlay),
            root.findViewById(R.id.flFavorite), root.findViewById(R.id.flStop),
            root.findViewById(R.id.llVoiceSource), root.findViewById(R.id.tvSourceB),
            root.findViewById(R.id.llSourceC), root.findViewById(R.id.tvSourceD),
            root.findViewById(R.id.llRainSource), root.findViewById(R.id.tvForestSource),
            root.findViewById(R.id.llWaveSource), root.findViewById(R.id.tvThunderSource),
            root.findViewById(R.id.tvMixName), root.findViewById(R.id.ivVoiceIcon),
            root.findViewById(R.id.immersiveControlsContainer), root.findViewById(R.id.tvRemainingTime),
            root.findViewById(R.id.llNormalControls), root.findViewById(R.id.viewNormalDivider),
            root.findViewById(R.id.tvPlayState), root.findViewById(R.id.tvPlayTime),
            root.findViewById(R.id.tvPauseMsg), root.findViewById(R.id.ivKeepScreenOn)
        )
    }
}
