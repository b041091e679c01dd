/*
 * Binds the mixer's title bar from a given root, or inflates it first and then binds it. bind does
 * no cast, so it accepts any root view, and etSearch is the same object as searchEditText.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.R

/** View binding of view_title_bar_and_search (the mixer's title bar: back, title, search). */
class ViewTitleBarAndSearchBinding(
    @JvmField val rootView: View,
    @JvmField val backButton: TextView,
    @JvmField val titleText: TextView,
    @JvmField val searchIcon: TextView,
    @JvmField val searchEditText: AppCompatEditText,
    @JvmField val cancelSearch: TextView,
) : ViewBinding {
    /** The search field under its other name. */
    @JvmField val etSearch: AppCompatEditText = searchEditText

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflates without a parent, so the root gets no parent layout params and is attached
         * nowhere; the caller must add it.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ViewTitleBarAndSearchBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewTitleBarAndSearchBinding {
            val root = inflater.inflate(R.layout.view_title_bar_and_search, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Ids and field names differ: synthBack fills backButton, synthTitle fills titleText and
         * synthCancelSearch fills cancelSearch.
         */
        @JvmStatic
        fun bind(root: View) = ViewTitleBarAndSearchBinding(
            root, root.findViewById(R.id.synthBack), root.findViewById(R.id.synthTitle),
            root.findViewById(R.id.searchIcon), root.findViewById(R.id.searchEditText),
            root.findViewById(R.id.synthCancelSearch)
        )
    }
}
