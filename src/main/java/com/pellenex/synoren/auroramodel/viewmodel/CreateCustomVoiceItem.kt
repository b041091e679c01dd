/*
 * Builds a custom VoiceItem from the repository's next voice id and category -2, inserts it
 * through the repository, and returns it.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import com.pellenex.synoren.model.VoiceItem

/**
 * 创建自定义语音项目
 */
internal suspend fun SynthesizerSoundListViewModel.createCustomVoiceItem(title: String, filePath: String): VoiceItem {
    val customVoiceId = repository.getNextVoiceId()
    val customVoiceItem = VoiceItem(
        customVoiceId,
        title,
        null,
        null,
        1,
        -2, // 自定义音频 categoryId 为 -2
        filePath,
        false,
        0.5f
    )
    
    repository.insertCustomVoiceItem(customVoiceItem)
    
    return customVoiceItem
}
