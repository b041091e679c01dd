/*
 * Binds fragment_synthesizer_sound_list: a RecyclerView, an empty layout and an empty text, under
 * a root of any View class. inflate builds the layout and bind reads the three children by id.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.R

/** View binding of fragment_synthesizer_sound_list (one category's sound grid). */
class FragmentSynthesizerSoundListBinding(
    private val rootView: View,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val emptyLayout: View,
    @JvmField val emptyText: TextView,
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentSynthesizerSoundListBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSynthesizerSoundListBinding {
            // Detached inflation returns the layout root itself, which bind then uses as rootView.
            val root = inflater.inflate(R.layout.fragment_synthesizer_sound_list, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The recyclerView field reads the id synthSoundGrid, not recyclerView, so the layout must
         * keep that id.
         */
        @JvmStatic
        fun bind(root: View) = FragmentSynthesizerSoundListBinding(
            root, root.findViewById(R.id.synthSoundGrid), root.findViewById(R.id.emptyLayout),
            root.findViewById(R.id.emptyText)
        )
    }
}
