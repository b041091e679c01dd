/*
 * Binds fragment_focus under a FrameLayout root: a FocusRestRingView, a top toolbar, a running
 * indicator, a FrameLayout alphaTarget, a RecyclerView minute wheel, time, state and hint texts,
 * and four text buttons. Only the three-argument inflate exists. Callers must pass a parent, or
 * null, and the attach flag.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.R
import com.pellenex.synoren.focusmodel.widget.FocusRestRingView

/** View binding of fragment_focus. */
class FragmentFocusBinding(
    private val rootView: FrameLayout,
    @JvmField val auroraView: FocusRestRingView,
    @JvmField val rlTopToolbar: RelativeLayout,
    @JvmField val runningIndicator: View,
    @JvmField val alphaTarget: FrameLayout,
    @JvmField val minuteWheel: RecyclerView,
    @JvmField val timeText: TextView,
    @JvmField val stateText: TextView,
    @JvmField val hintView: TextView,
    @JvmField val btnAurora: TextView,
    @JvmField val btnSpot: TextView,
    @JvmField val btnSkip: TextView,
    @JvmField val btnBreathe: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentFocusBinding {
            // The parent lends layout params, and the view joins it on the next line only if
            // attachToParent is true. A fragment's onCreateView passes false, since the fragment
            // manager attaches the returned view itself.
            val root = inflater.inflate(R.layout.fragment_focus, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The twelve lookups follow constructor order; minuteWheel must be a RecyclerView and
         * auroraView a FocusRestRingView, or the cast fails.
         */
        @JvmStatic
        fun bind(root: View) = FragmentFocusBinding(root as FrameLayout,
            root.findViewById(R.id.auroraView), root.findViewById(R.id.rlTopToolbar),
            root.findViewById(R.id.runningIndicator), root.findViewById(R.id.alphaTarget),
            root.findViewById(R.id.minuteWheel), root.findViewById(R.id.timeText),
            root.findViewById(R.id.stateText), root.findViewById(R.id.hintView),
            root.findViewById(R.id.btnAurora), root.findViewById(R.id.btnSpot),
            root.findViewById(R.id.btnSkip), root.findViewById(R.id.btnBreathe))
    }
}
