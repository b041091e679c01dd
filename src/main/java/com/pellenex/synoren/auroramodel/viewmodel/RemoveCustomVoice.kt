/*
 * Deletes a custom voice on the IO dispatcher: first its database row, matched by id and category,
 * then its audio file if one exists.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import com.pellenex.synoren.model.VoiceItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun SynthesizerSoundListViewModel.removeCustomVoiceStore(voiceItem: VoiceItem) {
    withContext(Dispatchers.IO) {
        // A null category id is passed as 0.
        repository.voiceDao.deleteCustomVoice(voiceItem.id, voiceItem.categoryId ?: 0)
        // An absolute stored path is used as is.
        val file = if (File(voiceItem.file).isAbsolute) {
            File(voiceItem.file)
        } else {
            // Relative paths resolve against the audio folder. A missing file is ignored.
            File(com.bumptech.glide.CommonUtils.getAudioDirectory(), voiceItem.file)
        }
        if (file.exists()) {
            file.delete()
        }
    }
}
