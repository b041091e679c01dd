package com.pellenex.synoren.auroramodel

import com.pellenex.synoren.auroramodel.viewmodel.DownloadStatus
import com.pellenex.synoren.auroramodel.viewmodel.SynthesizerDownloadManager
import com.pellenex.synoren.model.VoiceItem

/**
 * The sound list's observers: 0 search results and 1 the category's sounds fill the grid, 2 the
 * loading flag, 3 the download states (progress of sounds being downloaded).
 */
class SoundListObserver(val fragment: SynthesizerSoundListFragment, val kind: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // List updates are dropped while the fragment has no view.
            0, 1 -> if (fragment.view != null) {
                fragment.updateList(p1 as List<VoiceItem>?)
                // Only kind 0 tries the pending shortcut sound.
                if (kind == 0) (fragment.activity as? SynthesizerActivity)?.pickShortcutSound(fragment)
            }
            2 -> (fragment.activity as? SynthesizerActivity)?.let { SynthesizerMultiAction(it, 1).invoke(p1 == true) }
            else -> (p1 as Map<Int, DownloadStatus?>?)?.forEach { (id, status) ->
                if (status?.state == SynthesizerDownloadManager.State.DOWNLOADING &&
                    fragment.adapter.downloadProgress.containsKey(id)
                ) fragment.adapter.updateDownloadProgress(id, status.progress)
            }
        }
        return Unit
    }
}
