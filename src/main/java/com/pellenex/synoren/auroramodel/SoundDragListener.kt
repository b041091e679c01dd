package com.pellenex.synoren.auroramodel

import android.view.View
import com.pellenex.synoren.model.VoiceItem

/** Long-pressing a custom sound starts dragging it; dropping it on the drop area adds it. */
class SoundDragListener(val fragment: SynthesizerSoundListFragment) : (VoiceItem, Int, View) -> Boolean {
    /**
     * The VoiceItem travels as local state, which only this activity's drag listeners can read; no
     * ClipData is sent.
     */
    override fun invoke(item: VoiceItem, position: Int, view: View): Boolean =
        view.startDragAndDrop(null, View.DragShadowBuilder(view), item, 0)
}
