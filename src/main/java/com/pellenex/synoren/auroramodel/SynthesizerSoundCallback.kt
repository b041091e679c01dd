/*
 * Handles a finished sound download. It clears the key from the active-download registry and drops
 * the item from the fragment's selected ids and the pending map. Unless the item is already
 * selected, it then adds the item as a track, plays it, and refreshes the grid row and the
 * activity's mixer and list.
 */
package com.pellenex.synoren.auroramodel

import com.blankj.utilcode.util.LogUtils
import com.pellenex.synoren.auroramodel.viewmodel.SynthesizerDownloadManager
import com.pellenex.synoren.auroramodel.viewmodel.SynthesizerSoundListViewModel
import com.pellenex.synoren.model.VoiceItem
import app.util.dispatch.DownloadRegistry

class SynthesizerSoundCallback(
            val soundKey: String,
            val fragment: SynthesizerSoundListFragment,
            val voiceItem: VoiceItem,
            val viewModel: SynthesizerSoundListViewModel,
            val position: Int
        ) : (String) -> Unit {
    override fun invoke(path: String) {
        DownloadRegistry.activeDownloads.remove(soundKey)
        val id = voiceItem.id
        fragment.removeSelected(id)
        // The removal runs under the map's own lock; consumed is the removed value, or null when
        // the id was not pending.
        val consumed = synchronized(SynthesizerDownloadManager.pendingDownloads) {
            SynthesizerDownloadManager.pendingDownloads.remove(id)
        }
        LogUtils.d(
            "SynthesizerFragment",
            "直接回调路径: id=$id, consumed=$consumed, isSelected=${voiceItem.selected}",
        )
        // An item that is already selected is never added or played a second time.
        if (voiceItem.selected) {
            LogUtils.d("SynthesizerFragment", "直接回调路径: 已选中，跳过播放")
            return
        }
        LogUtils.d("SynthesizerFragment", "直接回调路径: 触发播放 id=$id")
        viewModel.addTrack(voiceItem)
        voiceItem.selected = true
        viewModel.playVoice(voiceItem)
        fragment.adapter.setDownloading(id, false)
        fragment.adapter.notifyItemChanged(position)
        val snActivity = fragment.activity as? SynthesizerActivity ?: return
        snActivity.refreshMixer()
        snActivity.updateSoundList(fragment, voiceItem, true)
    }
}
