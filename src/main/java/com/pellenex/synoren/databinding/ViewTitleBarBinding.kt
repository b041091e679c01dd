/*
 * Follows the same pattern as the other bindings: inflate creates view_title_bar unattached and
 * adds it only on request, then bind casts the root to RelativeLayout and finds the icon and the
 * title.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.R

/** View binding of view_title_bar (a back icon and a title; screens include it as titleBar). */
class ViewTitleBarBinding(
    @JvmField val containerLayout: RelativeLayout,
    @JvmField val iconView: TextView,
    @JvmField val titleText: TextView
) : ViewBinding {

    override fun getRoot(): RelativeLayout = containerLayout

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewTitleBarBinding {
            val root = inflater.inflate(R.layout.view_title_bar, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * title_bar_icon becomes iconView and title_bar_text becomes titleText; a root of any
         * other type fails the cast.
         */
        @JvmStatic
        fun bind(root: View) = ViewTitleBarBinding(
            root as RelativeLayout, root.findViewById(R.id.title_bar_icon), root.findViewById(R.id.title_bar_text)
        )
    }
}
