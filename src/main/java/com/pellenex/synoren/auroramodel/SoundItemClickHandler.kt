/*
 * Handles a tap on a grid sound with checks in a fixed order. A selected sound is deselected;
 * otherwise the tap is refused at four tracks, refused while this sound downloads, and plays at
 * once when the file exists. In every other case a download starts. A running download is recorded
 * twice, by id in the adapter and by raw file name in DownloadRegistry. The failure callback
 * clears both records, and success goes to SynthesizerSoundCallback.
 */
package com.pellenex.synoren.auroramodel

import app.util.dispatch.DownloadRegistry
import callback.BinaryCallback
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.CommonUtils
import com.pellenex.synoren.auroramodel.viewmodel.SynthesizerSoundListViewModel
import com.pellenex.synoren.model.VoiceItem

/**
 * A tap on a sound of a category grid: deselects a selected sound; otherwise (at most four) plays it
 * at once when its file is in the audio folder, or downloads it first.
 */
class SoundItemClickHandler(
    val viewModel: SynthesizerSoundListViewModel,
    val fragment: SynthesizerSoundListFragment,
) : BinaryCallback {
    override fun invoke(value: Any?, index: Any?): Any? {
        val item = value as VoiceItem
        val position = index as Int
        // If the fragment is not attached to a SynthesizerActivity, the tap is ignored.
        val activity = fragment.activity as? SynthesizerActivity ?: return Unit
        // A file with no extension is looked up as .mp3: "rain" becomes "rain.mp3", while
        // "rain.ogg" stays as it is.
        val fileName = if (item.file.contains(".")) item.file else "${item.file}.mp3"
        when {
            item.isSelected -> {
                viewModel.removeTrack(item)
                fragment.deselectItem(item)
                activity.onSoundSelected(fragment, item, false)
            }
            // This comes after the deselect case, so with four tracks a fifth is refused but any
            // of the four can still be removed.
            viewModel.selectedTracks.size >= 4 -> ToastUtils.showShort("最多添加四个声音")
            // An id found in downloadProgress means this sound is already downloading, so a second
            // tap starts nothing.
            fragment.adapter.downloadProgress.containsKey(item.id) -> ToastUtils.showShort("正在下载，请稍候")
            CommonUtils.hasAudioFile(fileName) -> {
                viewModel.addTrack(item)
                item.isSelected = true
                viewModel.playVoice(item)
                fragment.selectItem(item)
                activity.onSoundSelected(fragment, item, true)
            }
            else -> {
                fragment.adapter.setDownloading(item.id, true)
                // The registry key is item.file as stored, not the fileName with .mp3 added above.
                DownloadRegistry.activeDownloads.add(item.file)
                val done = SynthesizerSoundCallback(item.file, fragment, item, viewModel, position)
                // Passes a progress reporter (kind 0), a completion that casts the result to
                // String for SynthesizerSoundCallback, and a failure reporter (kind 1).
                viewModel.startDownloadAudio(
                    item, Progress(fragment, item, 0),
                    object : (Any?) -> Any? { override fun invoke(p1: Any?): Any? = done(p1 as String) },
                    Progress(fragment, item, 1)
                )
            }
        }
        return Unit
    }

    /** Kind 0 shows the download progress; kind 1 reports a failed download. */
    private class Progress(val fragment: SynthesizerSoundListFragment, val item: VoiceItem, val kind: Int) : (Any?) -> Any? {
        override fun invoke(p1: Any?): Any? {
            if (kind == 0) {
                // p1 must be an Int here, or the cast throws.
                fragment.adapter.updateDownloadProgress(item.id, p1 as Int)
            } else {
                // Drops the download from both records so the sound can be tapped again.
                DownloadRegistry.activeDownloads.remove(item.file)
                fragment.adapter.setDownloading(item.id, false)
                ToastUtils.showShort("下载失败: $p1")
            }
            return Unit
        }
    }
}
