package com.pellenex.synoren.sleepmodel

import android.view.View

/** Re-positions the audio bar's neighbours on every layout pass of the bar. */
class AudioBarLayoutListener(private val relocator: () -> Any?) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
        relocator()
    }
}
