/*
 * Both methods move their work to Dispatchers.IO and run it as a DaoTask. Each DaoTask is built
 * with a kind number, this DAO and the method's argument, so the suspending caller never blocks
 * its own thread on the database.
 */
package app.voice.dao

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import entity.Category
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Hand-written Room implementation of dao.CategoryDao (no annotation processor runs). */
class CategoryDao_Impl(@JvmField val database: RoomDatabase) : dao.CategoryDao {
    @JvmField val insertAdapter = DaoInsertAdapter(database, 0)

    override suspend fun insertCategories(categories: List<Category>) {
        withContext(Dispatchers.IO) { DaoTask(0, this@CategoryDao_Impl, categories).call() }
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun getAllCategories(): List<Category> = withContext(Dispatchers.IO) {
        // The SELECT has no parameters, so acquire gets 0 bind slots. The untyped result of call()
        // is cast to the category list, which is why the unchecked-cast warning is suppressed.
        DaoTask(1, this@CategoryDao_Impl, RoomSQLiteQuery.acquire("SELECT * FROM category", 0)).call() as List<Category>
    }
}
