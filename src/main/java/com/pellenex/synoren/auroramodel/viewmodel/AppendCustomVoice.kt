/*
 * Adds a custom voice by creating and storing the item on the IO dispatcher. It then appends the
 * item to the in-memory list for category -2 and to that category's search data.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 添加自定义音频
 */
suspend fun SynthesizerSoundListViewModel.addCustomVoiceAsync(title: String, filePath: String) {
    val newCustomVoiceItem = withContext(Dispatchers.IO) {
        createCustomVoiceItem(title, filePath)
    }
    
    // 立即更新内存中的分类数据
    val customList = categoryLists[-2]?.value?.map { 
        it.copy() 
    }?.toMutableList() ?: mutableListOf()
    customList.add(newCustomVoiceItem)
    updateCategoryData(-2, customList)
    
    // 立即更新搜索数据
    updateSearchDataForCategory(-2, listOf(newCustomVoiceItem))
}
