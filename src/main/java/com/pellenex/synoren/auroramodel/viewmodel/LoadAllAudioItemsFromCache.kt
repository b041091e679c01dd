/*
 * Rebuilds the same search index from cached categories and their cached voices only, without any
 * network call.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import com.blankj.utilcode.util.LogUtils

/**
 * 仅从缓存加载音频项目
 */
internal suspend fun SynthesizerSoundListViewModel.loadAllAudioItemsFromCache(
    viewModel: SynthesizerSoundListViewModel = this
) {
    viewModel.searchIndex.clear()
    val cachedCategories = viewModel.repository.getCachedCategories()
    for (category in cachedCategories) {
        try {
            val cachedVoices = viewModel.repository.getCachedVoices(category.id)
            // An empty cache adds nothing, and a duplicate id keeps the last voice read.
            cachedVoices.forEach { voiceItem ->
                viewModel.searchIndex[voiceItem.id] = voiceItem
            }
            LogUtils.d("加载分类 ${category.id} 缓存数据：${cachedVoices.size} 条")
        } catch (exception: Exception) {
            // A category whose cache read throws is logged and skipped.
            LogUtils.e("从缓存加载分类 ${category.id} 失败: ${exception.message}")
        }
    }
    LogUtils.d("缓存搜索数据加载完成，去重后共 ${viewModel.searchIndex.size} 条音频数据")
}
