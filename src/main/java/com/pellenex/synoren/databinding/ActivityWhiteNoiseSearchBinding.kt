/*
 * Binds activity_white_noise_search: a back button, a search EditText with a clear control, a
 * RecyclerView and a few plain views. The root and several children are typed only as View, so the
 * layout can change their classes without touching this file. etSearch, the TextView and the
 * RecyclerView must keep their types.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.R

/** View binding of activity_white_noise_search (SleepSearchResultActivity: search box, results, empty text). */
class ActivityWhiteNoiseSearchBinding(
    private val rootView: View,
    @JvmField val backBtn: View,
    @JvmField val etSearch: EditText,
    @JvmField val ivClear: View,
    @JvmField val ivImg: View,
    @JvmField val tv: TextView,
    @JvmField val gv: RecyclerView,
    @JvmField val cvSearch: View
) : ViewBinding {

    /**
     * The root is typed View, so bind does no cast on it and accepts a root of any class.
     */
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityWhiteNoiseSearchBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityWhiteNoiseSearchBinding {
            // Passing false keeps the inflater's return value as the layout root, which is what
            // bind needs.
            val root = inflater.inflate(R.layout.activity_white_noise_search, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Lookups run in constructor order, and each id must be present, including the ones typed
         * only as View.
         */
        @JvmStatic
        fun bind(root: View) = ActivityWhiteNoiseSearchBinding(
            root, root.findViewById(R.id.backBtn), root.findViewById(R.id.etSearch), root.findViewById(R.id.ivClear), root.findViewById(R.id.ivImg), root.findViewById(R.id.tv), root.findViewById(R.id.gv), root.findViewById(R.id.cvSearch)
        )
    }
}
