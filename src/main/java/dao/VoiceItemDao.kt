package dao

import entity.VoiceItem2

/** Room DAO of the `voice_item` table (implemented by hand in app.voice.dao.VoiceItemDao_Impl). */
interface VoiceItemDao {
    suspend fun insertVoices(voices: List<VoiceItem2>)
    suspend fun deleteVoicesByCategory(categoryId: Int)
    suspend fun getVoicesByCategoryId(categoryId: Int): List<VoiceItem2>
    suspend fun getAllVoices(): List<VoiceItem2>
    suspend fun getMaxVoiceId(): Int?
    suspend fun deleteCustomVoice(id: Int, categoryId: Int)
}
