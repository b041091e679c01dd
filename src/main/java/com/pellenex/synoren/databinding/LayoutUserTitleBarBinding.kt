/*
 * Only binds, with no inflate, so it wraps a title bar that already sits in a parent layout. The
 * root must be a FrameLayout, and the back icon and the title are found by id.
 */
package com.pellenex.synoren.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.R

/** View binding of layout_user_title_bar (back and title), included by the user's screens. */
class LayoutUserTitleBarBinding(
    @JvmField val containerLayout: FrameLayout,
    @JvmField val iconView: TextView,
    @JvmField val titleText: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = containerLayout

    companion object {
        @JvmStatic
        fun bind(root: View) = LayoutUserTitleBarBinding(
            root as FrameLayout, root.findViewById(R.id.iconView), root.findViewById(R.id.titleText)
        )
    }
}
