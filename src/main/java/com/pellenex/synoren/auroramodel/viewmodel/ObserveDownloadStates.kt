/*
 * Watches the download manager's state map and keeps the set of downloading ids in step with the
 * map's keys. Each newly seen id gets its own coroutine, which waits one second and then registers
 * progress and completion listeners. On completion, a non-null item refreshes the list and updates
 * the cache. The id's downloading state and progress are then cleared and the dialog is dismissed.
 * Ids that leave the map are dropped from the set. Any with tracked progress are shown at 100,
 * then reset to 0 a second later.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 观察下载状态变化
 */
internal suspend fun SynthesizerSoundListViewModel.observeDownloadStates() {
    // collectLatest cancels this block when a newer map arrives, but coroutines already launched
    // in viewModelScope keep running.
    SynthesizerDownloadManager.stateFlow.collectLatest { statusMap -> val downloadingSet = statusMap.keys
        val currentSet = _downloadingVoiceIds.value ?: emptySet()
        val addedIds = downloadingSet.filter { it !in currentSet }
        
        if (addedIds.isNotEmpty()) {
            Log.d(SynthDownloadLog.TAG, "ViewModel: 监听到 ${addedIds.size} 个新的下载任务，逐个适配监听...")
            _downloadingVoiceIds.value = currentSet + addedIds.toSet()
            
            // 为每个新的下载任务单独设置监听
            addedIds.forEach { voiceId ->
                // 为每个下载任务启动单独的协程来监听进度
                viewModelScope.launch {
                    delay(1000)
                    SynthesizerDownloadManager.setDownloadListener(getApplication(), voiceId, { progress ->
                        updateDownloadProgress(voiceId, progress)
                    }, { downloadedItem ->
                        // 下载完成，更新数据并刷新列表
                        if (downloadedItem != null) {
                            viewModelScope.launch {
                                // 刷新界面
                                refreshDownloadedItem(downloadedItem)
                                
                                // 更新缓存数据
                                repository.updateCachedVoiceItem(downloadedItem)
                                
                                Log.d(SynthDownloadLog.TAG, "下载完成并更新缓存：${downloadedItem.id}")
                            }
                        }
                        
                        // 从下载中状态移除并清理进度数据
                        removeDownloadingState(voiceId)
                        // 清理该下载任务的进度数据
                        cleanupDownloadProgress(voiceId)
                        // 关闭下载Dialog
                        dismissDownloadingDialog()
                    })
                }
            }
        }
        
        // Compared against the set as read before additions, so ids added in this pass are never
        // counted as removed; for example, with set {1,2} and keys {2,3}, id 3 is added and id 1
        // is removed.
        val removedIds = currentSet.filter { it !in downloadingSet }
        if (removedIds.isNotEmpty()) {
            // Rereads the current value because the additions above may have replaced it.
            _downloadingVoiceIds.value = (_downloadingVoiceIds.value ?: emptySet()) - removedIds.toSet()
            
            // 更新下载进度，将已移除的下载标记为完成
            removedIds.forEach { voiceId ->
                val currentProgress = _downloadProgress.value ?: emptyMap()
                if (currentProgress.containsKey(voiceId)) {
                    updateDownloadProgress(voiceId, 100)
                    viewModelScope.launch {
                        delay(1000)
                        updateDownloadProgress(voiceId, 0)
                    }
                }
            }
        }
    }
}
