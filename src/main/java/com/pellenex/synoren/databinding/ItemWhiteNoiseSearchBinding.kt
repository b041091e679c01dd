/*
 * Binds item_white_noise_search, one search result: an icon, a title, a play count text and a
 * nested RecyclerView of tags. inflate builds the item and bind reads the four children by id.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.R

/** View binding of item_white_noise_search (one search result: icon, title, plays, tags). */
class ItemWhiteNoiseSearchBinding(
    private val rootView: View,
    @JvmField val icon: ImageView,
    @JvmField val title: TextView,
    @JvmField val playCount: TextView,
    @JvmField val tags: RecyclerView
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ItemWhiteNoiseSearchBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemWhiteNoiseSearchBinding {
            // false keeps the inflater from returning the parent and leaves attaching the row to
            // the list.
            val root = inflater.inflate(R.layout.item_white_noise_search, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Field and id names match one to one; tags must be a RecyclerView and icon an ImageView,
         * or the cast fails.
         */
        @JvmStatic
        fun bind(root: View) = ItemWhiteNoiseSearchBinding(
            root, root.findViewById(R.id.icon), root.findViewById(R.id.title), root.findViewById(R.id.playCount), root.findViewById(R.id.tags)
        )
    }
}
