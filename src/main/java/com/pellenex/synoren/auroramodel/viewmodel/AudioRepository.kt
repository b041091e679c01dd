/*
 * Keeps audio categories and voice items in a Room cache through the two DAOs and fetches both
 * lists from the server with Net `Post` requests. Cache writes map response models to entities,
 * and reads map them back, so callers only handle `CategoryResponse` and `VoiceItem`. A null
 * category id is stored and queried as 0. `cacheVoices` depends on `getCachedVoices` to read back
 * and log what it just wrote.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import model.CategoryResponse
import com.blankj.utilcode.util.LogUtils
import com.drake.net.utils.scopeNet
import entity.toEntity
import entity.toVoiceItem
import kotlinx.coroutines.coroutineScope
import com.drake.net.Post
import dao.CategoryDao
import dao.VoiceItemDao
import entity.Category
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * 音频数据仓库：Room 缓存与网络获取。
 */
class AudioRepository(
    val categoryDao: CategoryDao,
    val voiceDao: VoiceItemDao
) {

    /**
     * 缓存分类列表到 Room。
     */
    suspend fun cacheCategories(categories: List<CategoryResponse>) {
        LogUtils.d("AudioRepository: 缓存分类列表，共 ${categories.size} 个分类")
        // A null id becomes 0 and a null name becomes an empty string, so a response with missing
        // fields is still stored.
        val categoryEntities = categories.map { category ->
            Category(category.id ?: 0, category.name ?: "")
        }
        categoryDao.insertCategories(categoryEntities)
    }

    /**
     * 替换指定分类的音频缓存，并回读校验。
     */
    suspend fun cacheVoices(categoryId: Int?, voices: List<com.pellenex.synoren.model.VoiceItem>) {
        LogUtils.d("AudioRepository: 缓存分类 $categoryId 的音频数据，共 ${voices.size} 条")
        voices.forEachIndexed { index, voice ->
            LogUtils.d("  [$index] 即将缓存 - ID: ${voice.id}, 标题: ${voice.title}, 目标分类: $categoryId")
        }

        // Deleting first makes this a full replacement of the category's rows: items the server no
        // longer returns do not survive. The null-to-0 mapping here matches the one in
        // `getCachedVoices`.
        voiceDao.deleteVoicesByCategory(categoryId ?: 0)

        val voiceEntities = voices.map { voice ->
            voice.toEntity(categoryId)
        }
        voiceDao.insertVoices(voiceEntities)

        // The read-back only logs a count; the method returns nothing from it.
        val cachedVoices = getCachedVoices(categoryId)
        LogUtils.d("AudioRepository: 缓存完成，验证结果：分类 $categoryId 现有 ${cachedVoices.size} 条数据")
    }

    suspend fun getCachedCategories(): List<CategoryResponse> {
        val categories = categoryDao.getAllCategories()
        return categories.map { CategoryResponse(it.id, it.name) }
    }

    suspend fun getCachedVoices(categoryId: Int?): List<com.pellenex.synoren.model.VoiceItem> {
        val voices = voiceDao.getVoicesByCategoryId(categoryId ?: 0)
        val voiceItems = voices.map { it.toVoiceItem() }
        LogUtils.d("AudioRepository: 从缓存获取分类 $categoryId 的音频数据，共 ${voiceItems.size} 条")
        voiceItems.forEachIndexed { index, voice ->
            LogUtils.d("  [$index] ID: ${voice.id}, 标题: ${voice.title}, 分类: ${voice.categoryId}")
        }
        return voiceItems
    }

    suspend fun getAllCachedVoices(): List<com.pellenex.synoren.model.VoiceItem> {
        return voiceDao.getAllVoices().map { it.toVoiceItem() }
    }

    suspend fun getNextVoiceId(): Int {
        // Returns the maximum id plus one, floored at 1. For example, a max of 5 gives 6, a max of
        // -3 gives -2, which is raised to 1, and an empty table (null max) gives 1.
        return voiceDao.getMaxVoiceId()?.plus(1)?.coerceAtLeast(1) ?: 1
    }


        /**
         * 网络层：从服务端拉取指定分类的音频列表。
         */
        suspend fun fetchVoicesFromNetwork(categoryId: Int?): List<com.pellenex.synoren.model.VoiceItem> =
            suspendCoroutine { continuation ->
                LogUtils.d("AudioRepository: 开始网络获取分类 $categoryId 的音频数据")
                // `suspendCoroutine` turns the callback-style `scopeNet` block into a suspend
                // result. Success resumes with the list, and a failure caught by `catch` resumes
                // with the exception.
                scopeNet {
                    val voices = Post<List<com.pellenex.synoren.model.VoiceItem>>("/resource/list") {
                        // Mode 0 adds `category_id` to the request body only when `categoryId` is
                        // non-null.
                        CategoryParamsFiller(categoryId, 0).invoke(this)
                    }.await()
                    continuation.resume(voices)
                }.catch {
                    continuation.resumeWithException(it)
                }
            }

    val downloadStatusFlow get() = SynthesizerDownloadManager.stateFlow
    /**
     * Custom items are stored under category -2, so they come back through `getCachedVoices(-2)`
     * and not with any server category.
     */
    suspend fun insertCustomVoiceItem(item: com.pellenex.synoren.model.VoiceItem) = voiceDao.insertVoices(listOf(item.toEntity(-2)))
    /**
     * The item is written back under its own `categoryId`, not a fixed one.
     */
    suspend fun updateCachedVoiceItem(item: com.pellenex.synoren.model.VoiceItem) = voiceDao.insertVoices(listOf(item.toEntity(item.categoryId)))
    suspend fun fetchCategoriesFromNetwork(): List<CategoryResponse> =
        coroutineScope { Post<List<CategoryResponse>>(CATEGORY_PATH).await() }

    companion object {
        /** The server's category list (id, name). */
        const val CATEGORY_PATH = "/resource/categoryList"
    }
}
