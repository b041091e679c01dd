/*
 * Rebuilds the view model's search index, a map keyed by voice id, one category at a time. Each
 * category's cached voices are used when there are any; otherwise the voices are fetched from the
 * network, indexed and written back to the cache. Since keys are ids, a voice listed in several
 * categories is stored once, and the later category's entry wins.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import com.blankj.utilcode.util.LogUtils
import model.CategoryResponse

/**
 * 为搜索加载所有音频项目
 * 优先使用缓存数据，缓存为空时从网络获取
 */
internal suspend fun SynthesizerSoundListViewModel.loadAllAudioItemsForSearch(
    categories: List<CategoryResponse>,
    viewModel: SynthesizerSoundListViewModel = this
) {
    // Clearing first keeps entries from an earlier build out of the new index.
    viewModel.searchIndex.clear()

    // 优先使用缓存数据构建搜索索引
    for (category in categories) {
        try {
            // 1. 快速从缓存加载数据
            val cachedVoices = viewModel.repository.getCachedVoices(category.id)
            if (cachedVoices.isNotEmpty()) {
                cachedVoices.forEach { voiceItem ->
                    viewModel.searchIndex[voiceItem.id] = voiceItem
                }
                LogUtils.d("分类 ${category.id} 从缓存加载：${cachedVoices.size} 条")
            } else {
                // 2. 缓存为空时，同步从网络获取
                val voices = viewModel.repository.fetchVoicesFromNetwork(category.id)
                // A null network result leaves that category out of both the index and the cache.
                if (voices != null) {
                    voices.forEach { voiceItem ->
                        viewModel.searchIndex[voiceItem.id] = voiceItem
                    }
                    // 更新缓存
                    viewModel.repository.cacheVoices(category.id, voices)
                    LogUtils.d("分类 ${category.id} 从网络加载：${voices.size} 条")
                }
            }
        } catch (exception: Exception) {
            // One failing category is only logged, so the loop goes on and the index can end up
            // partial.
            LogUtils.e("加载分类 ${category.id} 的音频数据失败: ${exception.message}")
        }
    }

    LogUtils.d("搜索数据加载完成，去重后共 ${viewModel.searchIndex.size} 条音频数据")
}
