/*
 * Finds voice items in the search index whose title or file name contains the query, ignoring
 * case. Filtering runs on the Default dispatcher, and the matches are copied, logged and then
 * delivered to the callback on the Main dispatcher.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.pellenex.synoren.model.VoiceItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SynthesizerSoundListViewModel.searchAudioItemsAsync(query: String, callback: (List<VoiceItem>) -> Any?) {
    // A query of only whitespace counts as blank and gets an empty list on the caller's context.
    // Non-blank queries are matched untrimmed.
    if (query.trim().isEmpty()) {
        callback(emptyList())
        return
    }

    LogUtils.d("开始搜索：'$query'，数据源共 ${searchIndex.size} 条")

    // 搜索过滤在后台线程执行
    val results: List<VoiceItem> = withContext(Dispatchers.Default) {
        searchIndex.values.filter { item ->
            item.title.contains(query, ignoreCase = true) ||
                    item.file.contains(query, ignoreCase = true)
        }
    }
    LogUtils.d("搜索 '$query' 原始结果：${results.size} 条")

    val finalResults: List<VoiceItem> = results.map { it.copy() }

    // 详细输出搜索结果
    LogUtils.d("搜索结果最终：${finalResults.size} 条")
    finalResults.forEachIndexed { index, item: VoiceItem ->
        LogUtils.d("  [$index] ID:${item.id}, 标题:${item.title}, 文件:${item.file}")
    }

    withContext(Dispatchers.Main) {
        callback(finalResults)
    }
}
