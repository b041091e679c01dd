package com.pellenex.synoren.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.pellenex.synoren.R

/** Explains quick scenes when none is stored; confirm runs onConfirm (the Aurora tab opens the mixer). */
class QuickSceneGuideDialog : DialogFragment() {
    /** Run by DialogButtonClickListener kind 1 before it dismisses the dialog. */
    @JvmField
    var guideHelper: (() -> Any?)? = null
    /** Gives the blur target behind the dialog (PostedUiTask kind 20); null uses the host's root one. */
    var blurTargetProvider: ((Any?) -> Any?)? = null
    var blurReady = false
    var onConfirm: (() -> Unit)? = null
    var onClose: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_quick_scene_guide, container, false)
        // With onConfirm null the click does nothing, and the dialog stays open.
        view.findViewById<View>(R.id.btnSceneGuideConfirm).setOnClickListener { onConfirm?.invoke() }
        // onClose returns Unit, so dismiss runs only when no onClose is set. A set onClose has to
        // dismiss the dialog itself.
        view.findViewById<View>(R.id.btnSceneGuideClose).setOnClickListener { onClose?.invoke() ?: dismiss() }
        return view
    }
}
