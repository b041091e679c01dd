/*
 * Backs the voice-item DAO by wrapping each operation in a Callable and passing it to io. The
 * Callables are DaoTask kinds 2 and 3, QueryVoiceCallable kinds 0 to 2, and DeleteVoiceCallable.
 * io runs the Callable on Dispatchers.IO and returns its result as Any?, which each query casts to
 * its declared type. Queries are acquired and bound here before they are handed over, so the
 * Callables get a ready statement.
 */
package app.voice.dao

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import entity.VoiceItemEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Hand-written Room implementation of dao.VoiceItemDao (no annotation processor runs). */
class VoiceItemDao_Impl(@JvmField val database: RoomDatabase) : dao.VoiceItemDao {
    @JvmField val insertAdapter = DaoInsertAdapter(database, 1)
    @JvmField val deleteVoiceStatement = VoiceDeleteStatement(database, 0)
    @JvmField val deleteCategoryStatement = VoiceDeleteStatement(database, 1)

    /**
     * This is the only place the class switches dispatcher; callers wait on it as an ordinary
     * suspend call.
     */
    private suspend fun io(task: java.util.concurrent.Callable<*>): Any? = withContext(Dispatchers.IO) { task.call() }

    override suspend fun insertVoices(voices: List<VoiceItemEntity>) { io(DaoTask(2, this, voices)) }

    override suspend fun deleteVoicesByCategory(categoryId: Int) { io(DaoTask(3, this, categoryId)) }

    @Suppress("UNCHECKED_CAST")
    override suspend fun getVoicesByCategoryId(categoryId: Int): List<VoiceItemEntity> {
        // There is one bind slot, filled at index 1 because SQLite parameters start at 1. The Int
        // id is widened for bindLong.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM voice_item WHERE categoryId = ?", 1)
        query.bindLong(1, categoryId.toLong())
        return io(QueryVoiceCallable(this, query, 0)) as List<VoiceItemEntity>
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun getAllVoices(): List<VoiceItemEntity> =
        io(QueryVoiceCallable(this, RoomSQLiteQuery.acquire("SELECT * FROM voice_item", 0), 1)) as List<VoiceItemEntity>

    /**
     * The return type is nullable because in SQL, MAX(id) over an empty table is NULL.
     */
    override suspend fun getMaxVoiceId(): Int? =
        io(QueryVoiceCallable(this, RoomSQLiteQuery.acquire("SELECT MAX(id) FROM voice_item", 0), 2)) as Int?

    override suspend fun deleteCustomVoice(id: Int, categoryId: Int) { io(DeleteVoiceCallable(this, id, categoryId)) }
}
