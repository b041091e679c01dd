package dao

import entity.VoiceItemEntity

/** Room DAO of the `voice_item` table (implemented by hand in app.voice.dao.VoiceItemDao_Impl). */
interface VoiceItemDao {
    suspend fun insertVoices(voices: List<VoiceItemEntity>)
    suspend fun deleteVoicesByCategory(categoryId: Int)
    suspend fun getVoicesByCategoryId(categoryId: Int): List<VoiceItemEntity>
    suspend fun getAllVoices(): List<VoiceItemEntity>
    suspend fun getMaxVoiceId(): Int?
    suspend fun deleteCustomVoice(id: Int, categoryId: Int)
}
