/*
 * Binds the nap control bar: inflate builds the layout and hands its root to bind. bind casts the
 * root to ConstraintLayout and looks up the five icons, the stop progress view and the hint text
 * by id, so callers read the views from fields instead of searching again.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.R

/** View binding of layout_nap_control_bar. */
class LayoutNapControlBarBinding(
    private val rootView: ConstraintLayout,
    @JvmField val firstIcon: AppCompatImageView,
    @JvmField val secondIcon: AppCompatImageView,
    @JvmField val thirdIcon: AppCompatImageView,
    @JvmField val fourthIcon: AppCompatImageView,
    @JvmField val toggleIcon: AppCompatImageView,
    @JvmField val progressIndicatorStop: View,
    @JvmField val textViewHint: TextView
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LayoutNapControlBarBinding {
            // The layout is always inflated with attachToRoot false, so the call returns the
            // layout's own root rather than the parent. The parent is still passed so the root
            // gets layout params that fit it.
            val root = inflater.inflate(R.layout.layout_nap_control_bar, parent, false)
            // Attaching is done by hand here; with a null parent nothing is added, even when
            // attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A root that is not a ConstraintLayout fails the cast, and a missing id fails at the
         * non-null constructor parameter.
         */
        @JvmStatic
        fun bind(root: View) = LayoutNapControlBarBinding(root as ConstraintLayout,
            root.findViewById(R.id.firstIcon), root.findViewById(R.id.secondIcon),
            root.findViewById(R.id.thirdIcon), root.findViewById(R.id.fourthIcon),
            root.findViewById(R.id.toggleIcon), root.findViewById(R.id.progressIndicatorStop),
            root.findViewById(R.id.textViewHint))
    }
}
