/*
 * Toggles a tapped search result between selected and unselected. A selected item is removed from
 * the view model and deselected in every collected fragment; an unselected one is added only while
 * fewer than four tracks are selected and no download for it is pending. If its audio file is
 * already present it is added and played at once, otherwise a download starts whose progress,
 * success and error callbacks carry out the remaining steps later.
 */
package com.pellenex.synoren.auroramodel

import androidx.fragment.app.FragmentManager
import callback.BinaryCallback
import com.blankj.utilcode.util.ToastUtils
import com.pellenex.synoren.model.VoiceItem
import java.util.HashSet
import java.util.LinkedHashSet

class VoiceItemClickHandler(
    private val activity: SynthesizerActivity,
) : BinaryCallback {
    override fun invoke(value: Any?, index: Any?): Any? {
        val item = value as VoiceItem
        val position = index as Int
        val trackId = item.id
        if (item.selected) {
            activity.viewModel.removeTrack(item)
            item.selected = false
            activity.searchAdapter.clearDownloadProgress(trackId, true)
            activity.searchAdapter.notifyItemChanged(position)
            activity.refreshSelectedSounds()
            val fragments = LinkedHashSet<SynthesizerSoundListFragment>()
            val visited = HashSet<FragmentManager>()
            SynthesizerActivity.collectSoundListFragments(visited, fragments, activity.supportFragmentManager)
            fragments.toList().forEach { fragment ->
                fragment.deselectItem(item)
            }
        } else {
            // A null track list counts as zero; e.g. with three tracks selected the add goes
            // ahead, with four it is refused with a toast.
            val count = activity.viewModel.selectedTracks?.size ?: 0
            if (count < 4) {
                val progressMap = activity.searchAdapter.downloadProgress
                // A key in downloadProgress marks a download already in flight, since progress is
                // set to 0 before a download starts below.
                if (progressMap.containsKey(trackId)) {
                    ToastUtils.showShort("正在下载，请稍候")
                } else {
                    val file = item.file
                    // A name without a dot gets .mp3 appended, e.g. rain becomes rain.mp3 while
                    // rain.ogg is kept as is.
                    val fileName = if (file.contains("."))
                        file
                    else
                        "$file.mp3"
                    if (com.bumptech.glide.CommonUtils.hasAudioFile(fileName)) {
                        activity.viewModel.addTrack(item)
                        item.selected = true
                        activity.viewModel.playVoice(item)
                        activity.searchAdapter.clearDownloadProgress(trackId, false)
                        activity.searchAdapter.notifyItemChanged(position)
                        activity.refreshSelectedSounds()
                        val fragments = LinkedHashSet<SynthesizerSoundListFragment>()
                        val visited = HashSet<FragmentManager>()
                        SynthesizerActivity.collectSoundListFragments(visited, fragments, activity.supportFragmentManager)
                        fragments.toList().forEach { fragment ->
                            fragment.selectItem(item)
                        }
                    } else {
                        // Progress is set to 0 before starting, so a second tap before any report
                        // arrives is caught by the pending-download check above.
                        activity.searchAdapter.updateDownloadProgress(trackId, 0)
                        activity.viewModel.startDownloadAudio(
                            item,
                            VoiceDownloadCallback(
                                activity,
                                item,
                                0
                            ),
                            VoiceDownloadSuccessCallback(
                                activity,
                                item,
                                position
                            ),
                            VoiceDownloadCallback(
                                activity,
                                item,
                                1
                            )
                        )
                    }
                }
            } else {
                ToastUtils.showShort("最多添加四个声音")
            }
        }
        return Unit
    }
}
