/*
 * Binds item_tag: a single TextView named valueText under a root of any View class. inflate builds
 * it and bind finds the text by id.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.R

/** View binding of item_tag (one tag chip). */
class ItemTagBinding(
    private val rootView: View,
    @JvmField val valueText: TextView
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ItemTagBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemTagBinding {
            // false returns the tag's own root, so a list parent can attach it later.
            val root = inflater.inflate(R.layout.item_tag, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root needs no cast; only valueText must exist and be a TextView.
         */
        @JvmStatic
        fun bind(root: View) = ItemTagBinding(
            root, root.findViewById(R.id.valueText)
        )
    }
}
