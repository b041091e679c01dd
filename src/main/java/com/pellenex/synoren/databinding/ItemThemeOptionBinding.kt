/*
 * Binds item_theme_option: a LinearLayout root with a preview view, title and brief texts, and a
 * current-theme tag. There is no inflate, so the caller inflates the layout and hands its root to
 * bind.
 */
package com.pellenex.synoren.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.R

/** View binding of item_theme_option (one page of the theme carousel). */
class ItemThemeOptionBinding(
    private val rootView: LinearLayout,
    @JvmField val preview: View,
    @JvmField val title: TextView,
    @JvmField val brief: TextView,
    @JvmField val tvCurrentThemeTag: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The root must be a LinearLayout or the cast throws; preview may be any View class.
         */
        @JvmStatic
        fun bind(root: View) = ItemThemeOptionBinding(
            root as LinearLayout, root.findViewById(R.id.preview), root.findViewById(R.id.title),
            root.findViewById(R.id.brief), root.findViewById(R.id.tvCurrentThemeTag)
        )
    }
}
