package com.pellenex.synoren

import android.view.View
import com.pellenex.synoren.dialog.UpdateDialog

/** Kind 2: measures the update dialog's button once it is laid out (width of the progress fill). */
class ViewLayoutChangeListener(private val target: Any, private val kind: Int) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
        // Only kind 2 does anything; any other kind stays registered and ignores every layout
        // pass.
        if (kind != 2) return
        // For kind 2 the target must be an UpdateDialog, or this cast throws.
        val dialog = target as UpdateDialog
        dialog.buttonFullWidth = dialog.getButtonWidth()
        dialog.progressView?.clipToOutline = true
        // Removed after the first pass, so buttonFullWidth keeps the width measured at that first
        // layout.
        v.removeOnLayoutChangeListener(this)
    }
}
