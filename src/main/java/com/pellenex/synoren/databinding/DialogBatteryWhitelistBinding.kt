/*
 * Binds dialog_battery_whitelist: a FrameLayout root holding a BlurView, title and description
 * texts, a cancel text and a button. One inflate with default arguments serves Kotlin callers, and
 * @JvmOverloads adds the shorter forms for Java.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.R
import eightbitlab.com.blurview.BlurView

/** View binding of dialog_battery_whitelist. */
class DialogBatteryWhitelistBinding(
    private val rootView: FrameLayout,
    @JvmField val blurView: BlurView,
    @JvmField val TvTitle: TextView,
    @JvmField val TvDesc: TextView,
    @JvmField val tvCancel: TextView,
    @JvmField val Btn: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): DialogBatteryWhitelistBinding {
            val root = inflater.inflate(R.layout.dialog_battery_whitelist, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Field names match the ids exactly, capitals included, as in TvTitle and Btn, so a rename
         * in the layout must use the same spelling here.
         */
        @JvmStatic
        fun bind(root: View) = DialogBatteryWhitelistBinding(root as FrameLayout,
            root.findViewById(R.id.blurView), root.findViewById(R.id.TvTitle),
            root.findViewById(R.id.TvDesc), root.findViewById(R.id.tvCancel), root.findViewById(R.id.Btn))
    }
}
