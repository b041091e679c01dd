/*
 * Forwards one item's selection state to a sound-list fragment passed in, skipping the fragment it
 * was built with; any other argument must be a SynthesizerSoundListFragment or the cast throws.
 */
package com.pellenex.synoren.auroramodel

import com.pellenex.synoren.model.VoiceItem

class FragmentSelectionUpdater(
    private val fragment: SynthesizerSoundListFragment,
    private val item: VoiceItem,
    private val selected: Boolean,
) : (Any?) -> Any? {
    override fun invoke(other: Any?): Any? {
        if (other == fragment) return Unit
        if (selected) {
            (other as SynthesizerSoundListFragment).selectItem(item)
        } else {
            (other as SynthesizerSoundListFragment).deselectItem(item)
        }
        return Unit
    }
}
