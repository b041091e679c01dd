/*
 * Finishes a completed download: the path argument is cast but not used, the item is added and
 * played as a selected track, its progress is cleared and its search row at position redrawn, then
 * every sound-list fragment collected from the activity's fragment managers marks it selected.
 */
package com.pellenex.synoren.auroramodel

import androidx.fragment.app.FragmentManager
import com.pellenex.synoren.model.VoiceItem
import java.util.HashSet
import java.util.LinkedHashSet

class VoiceDownloadSuccessCallback(
    private val activity: SynthesizerActivity,
    private val item: VoiceItem,
    private val position: Int
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        val path = arg as String
        activity.viewModel.addTrack(item)
        item.selected = true
        activity.viewModel.playVoice(item)
        activity.searchAdapter.clearDownloadProgress(item.id, false)
        activity.searchAdapter.notifyItemChanged(position)
        activity.refreshSelectedSounds()
        val fragments = LinkedHashSet<SynthesizerSoundListFragment>()
        val visited = HashSet<FragmentManager>()
        SynthesizerActivity.collectSoundListFragments(visited, fragments, activity.supportFragmentManager)
        fragments.toList().forEach { fragment ->
            fragment.selectItem(item)
        }
        return Unit
    }
}
