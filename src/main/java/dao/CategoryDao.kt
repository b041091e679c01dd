package dao

import entity.Category

/** Room DAO of the `category` table (implemented by hand in app.voice.dao.CategoryDao_Impl). */
interface CategoryDao {
    /**
     * Both methods suspend, so they must be called from a coroutine.
     */
    suspend fun insertCategories(categories: List<Category>)
    suspend fun getAllCategories(): List<Category>
}
