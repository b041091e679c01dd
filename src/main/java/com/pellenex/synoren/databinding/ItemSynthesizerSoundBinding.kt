/*
 * Binds item_synthesizer_sound, one grid cell: an ImageView icon plus title and progress
 * TextViews, under a root of any View class. inflate builds the cell and bind reads its three
 * children by id.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.R

/** View binding of item_synthesizer_sound (one sound of the grid: icon, title, progress). */
class ItemSynthesizerSoundBinding(
    private val rootView: View,
    @JvmField val icon: ImageView,
    @JvmField val title: TextView,
    @JvmField val progress: TextView,
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ItemSynthesizerSoundBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemSynthesizerSoundBinding {
            // A RecyclerView adds item views itself, so adapters pass false here; the parent still
            // gives the item its layout params.
            val root = inflater.inflate(R.layout.item_synthesizer_sound, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The fields read ids with a sound prefix: icon from soundIcon, title from soundTitle and
         * progress from soundProgress.
         */
        @JvmStatic
        fun bind(root: View) = ItemSynthesizerSoundBinding(
            root, root.findViewById(R.id.soundIcon), root.findViewById(R.id.soundTitle),
            root.findViewById(R.id.soundProgress)
        )
    }
}
