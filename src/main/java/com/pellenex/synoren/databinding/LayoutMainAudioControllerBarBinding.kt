/*
 * Binds layout_main_audio_controller_bar: a ConstraintLayout root with a BlurView, a
 * RoundKornerConstraintLayout, four numbered icons plus a placeholder icon, title and timer texts,
 * a play icon, and a duration mask, panel background, title and RecyclerView. Besides the
 * constructor fields, it keeps eight second names for the same views, set once when the binding is
 * built. One inflate with defaults serves Kotlin callers, and @JvmOverloads gives Java the shorter
 * forms.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.jcminarro.roundkornerlayout.RoundKornerConstraintLayout
import com.pellenex.synoren.R
import eightbitlab.com.blurview.BlurView

/** View binding of layout_main_audio_controller_bar. */
class LayoutMainAudioControllerBarBinding(
    private val rootView: ConstraintLayout,
    @JvmField val blurView: BlurView,
    @JvmField val layoutMixIcons: RoundKornerConstraintLayout,
    @JvmField val ivIcon1: AppCompatImageView,
    @JvmField val ivIcon2: AppCompatImageView,
    @JvmField val ivIcon3: AppCompatImageView,
    @JvmField val ivIcon4: AppCompatImageView,
    @JvmField val ivIconPlaceholder: AppCompatImageView,
    @JvmField val tvAudioTitle: TextView,
    @JvmField val tvTimer: TextView,
    @JvmField val ivPlay: AppCompatImageView,
    @JvmField val durationMask: View,
    @JvmField val durationPanelBg: View,
    @JvmField val tvDurationTitle: TextView,
    @JvmField val recyclerViewDuration: RecyclerView
) : ViewBinding {
    // Names the bar's helper classes use for the same views.
    @JvmField val mixAudioContainer = layoutMixIcons
    /**
     * Each alias keeps its source's type, here AppCompatImageView, and as a val it always refers
     * to ivIcon1's object.
     */
    @JvmField val firstIcon = ivIcon1
    @JvmField val secondIcon = ivIcon2
    @JvmField val thirdIcon = ivIcon3
    @JvmField val fourthIcon = ivIcon4
    /**
     * The extras names pair crosswise with the duration names: extrasContainer is the panel
     * background, extrasHeader the duration title and extrasFooter the mask. blurView,
     * ivIconPlaceholder, tvAudioTitle, tvTimer, ivPlay and recyclerViewDuration have no second
     * name.
     */
    @JvmField val extrasContainer = durationPanelBg
    @JvmField val extrasHeader = tvDurationTitle
    @JvmField val extrasFooter = durationMask

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): LayoutMainAudioControllerBarBinding {
            val root = inflater.inflate(R.layout.layout_main_audio_controller_bar, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Fourteen children are found by id in constructor order; layoutMixIcons must be a
         * RoundKornerConstraintLayout and the icon views AppCompatImageView, or the casts fail.
         */
        @JvmStatic
        fun bind(root: View) = LayoutMainAudioControllerBarBinding(root as ConstraintLayout,
            root.findViewById(R.id.blurView), root.findViewById(R.id.layoutMixIcons),
            root.findViewById(R.id.ivIcon1), root.findViewById(R.id.ivIcon2),
            root.findViewById(R.id.ivIcon3), root.findViewById(R.id.ivIcon4),
            root.findViewById(R.id.ivIconPlaceholder), root.findViewById(R.id.tvAudioTitle),
            root.findViewById(R.id.tvTimer), root.findViewById(R.id.ivPlay),
            root.findViewById(R.id.durationMask), root.findViewById(R.id.durationPanelBg),
            root.findViewById(R.id.tvDurationTitle), root.findViewById(R.id.recyclerViewDuration))
    }
}
