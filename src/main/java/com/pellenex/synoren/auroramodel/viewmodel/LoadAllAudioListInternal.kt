/*
 * Restores the mix, then fills the all-category results from the repository cache and adds each
 * cached item to the search index. Search results are refreshed afterwards even when the cache is
 * empty.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import com.blankj.utilcode.util.LogUtils

/**
 * 从缓存加载全部分类的音频列表数据
 */
suspend fun SynthesizerSoundListViewModel.getAllAudioListAsync() {
    // 恢复混音状态
    restoreMix()
    
    LogUtils.d("ViewModel: 开始加载全部分类的缓存数据")
    
    // 加载全部分类缓存
    val cachedAll = repository.getAllCachedVoices()
    // Keeps only the first item for each repeated id.
    val distinctCached = cachedAll.distinctBy { it.id }
    if (distinctCached.isNotEmpty()) {
        // Results are reassigned only when the list differs, which avoids a needless observer
        // update.
        if (!isSameVoiceList(distinctCached, searchResults.value ?: emptyList())) {
            searchResults.value = distinctCached
            LogUtils.d("ViewModel: 使用缓存刷新全部分类，共 ${distinctCached.size} 条")
        }
        // 更新内存搜索索引
        for (item in distinctCached) {
            searchIndex[item.id] = item
        }
        LogUtils.d("搜索数据更新完成，当前共 ${searchIndex.size} 条音频数据")
    }
    
    updateSearchResults()
}
