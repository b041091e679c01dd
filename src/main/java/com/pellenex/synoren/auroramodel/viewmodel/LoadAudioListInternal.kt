/*
 * Restores the mix, then loads the given category's data.
 */
package com.pellenex.synoren.auroramodel.viewmodel

/**
 * 加载指定分类的音频列表数据
 */
suspend fun SynthesizerSoundListViewModel.getAudioListAsync(categoryId: Int?) {
    restoreMix()
    loadCategoryData(categoryId, true)
}
