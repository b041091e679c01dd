/*
 * Binds dialog_stream_theme: a FrameLayout root with a BlurView, a ViewPager2 named themePager,
 * and cancel and confirm buttons. inflate builds the layout and bind picks out these four children
 * in constructor order. The dialog code then reaches them through the fields.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.pellenex.synoren.R
import eightbitlab.com.blurview.BlurView

/** View binding of dialog_stream_theme (the theme carousel sheet). */
class DialogStreamThemeBinding(
    private val rootView: FrameLayout,
    @JvmField val blurView: BlurView,
    @JvmField val themePager: ViewPager2,
    @JvmField val btnCancel: TextView,
    @JvmField val btnConfirm: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DialogStreamThemeBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogStreamThemeBinding {
            // Attaching is left to the next line, so the inflater returns the dialog's own root
            // rather than the parent.
            val root = inflater.inflate(R.layout.dialog_stream_theme, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * themePager must be a ViewPager2 and the buttons TextViews or subclasses; any other class
         * fails when cast to its parameter type.
         */
        @JvmStatic
        fun bind(root: View) = DialogStreamThemeBinding(
            root as FrameLayout, root.findViewById(R.id.blurView), root.findViewById(R.id.themePager),
            root.findViewById(R.id.btnCancel), root.findViewById(R.id.btnConfirm)
        )
    }
}
