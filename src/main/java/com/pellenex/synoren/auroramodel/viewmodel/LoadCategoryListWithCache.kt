/*
 * Publishes cached categories first, then fetches categories from the network. If the fetched list
 * differs, it is published, cached and indexed for search. A network failure sets an error only
 * when there was no cache.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import com.blankj.utilcode.util.LogUtils

/**
 * 加载分类列表数据（优先缓存）
 */
internal suspend fun SynthesizerSoundListViewModel.getCategoryListWithCacheAsync() {
    // 优先加载缓存
    val cachedCategories = repository.getCachedCategories()
    
    if (cachedCategories.isNotEmpty()) {
        mutableCategories.value = cachedCategories
        loadAllAudioItemsFromCache()
    }
    
    // 请求网络数据
    try {
        val newData = repository.fetchCategoriesFromNetwork()
        
        // A null fetch, or one equal to the cache, leaves everything unchanged.
        if (newData != null && newData != cachedCategories) {
            mutableCategories.value = newData
            repository.cacheCategories(newData)
            loadAllAudioItemsForSearch(newData)
        }
    } catch (e: Exception) {
        LogUtils.e("网络获取分类失败: ${e.message}")
        if (cachedCategories.isEmpty()) {
            errorMessage.value = "获取分类失败，请检查网络连接"
        }
    }
}
