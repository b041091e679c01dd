package com.pellenex.synoren.sleepmodel

import android.view.View

/** Re-positions the audio bar's neighbours on every layout pass of the bar. */
class AudioBarLayoutListener(private val relocator: () -> Any?) : View.OnLayoutChangeListener {
    /**
     * The old and new bounds are ignored; the relocator runs every time this listener fires.
     */
    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        relocator()
    }
}
