/*
 * Binds dialog_settings_options: a FrameLayout with a BlurView and cancel and confirm texts. There
 * is no inflate here, so the caller inflates the layout and passes its root to bind.
 */
package com.pellenex.synoren.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.R
import eightbitlab.com.blurview.BlurView

/** View binding of dialog_settings_options (confirm clearing the cache). */
class DialogSettingsOptionsBinding(
    private val rootView: FrameLayout,
    @JvmField val blurView: BlurView,
    @JvmField val tvCancel: TextView,
    @JvmField val tvConfirm: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * The root must be a FrameLayout or the cast throws ClassCastException, and all three ids
         * must be present.
         */
        @JvmStatic
        fun bind(root: View) = DialogSettingsOptionsBinding(
            root as FrameLayout, root.findViewById(R.id.blurView), root.findViewById(R.id.tvCancel),
            root.findViewById(R.id.tvConfirm)
        )
    }
}
