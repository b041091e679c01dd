/*
 * Deletes a custom voice everywhere it appears: from the selected tracks, from the store (on the
 * IO dispatcher), from the category keyed -2 and from the search index, in that order.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import com.pellenex.synoren.model.VoiceItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SynthesizerSoundListViewModel.removeCustomVoiceAsync(voiceItem: VoiceItem) {
    if (this.selectedTracks.any { it.id == voiceItem.id }) {
        removeTrack(voiceItem)
    }
    withContext(Dispatchers.IO) { removeCustomVoiceStore(voiceItem) }
    // 更新自定义语音分类
    val customVoiceCategory = this.categoryLists[-2]
    val currentCustomVoices = customVoiceCategory?.value?.map { it.copy() }?.toMutableList() ?: mutableListOf()
    val originalSize = currentCustomVoices.size
    currentCustomVoices.removeAll { it.id == voiceItem.id }
    // Pushes an update only when something was actually removed; for example, 5 items becoming 4
    // triggers it, while 5 staying 5 does not.
    if (currentCustomVoices.size < originalSize) {
        updateCategoryData(-2, currentCustomVoices)
    }
    // 从搜索索引中移除
    this.searchIndex.remove(voiceItem.id)
}
