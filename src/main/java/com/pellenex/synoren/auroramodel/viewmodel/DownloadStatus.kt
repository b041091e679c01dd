/*
 * Snapshot of one download, which the manager stores by voice id in its state map.
 */
package com.pellenex.synoren.auroramodel.viewmodel

data class DownloadStatus(
    val progress: Int, // 下载进度 0-100
    val state: SynthesizerDownloadManager.State, // 下载状态
    val filePath: String? = null, // 下载后的文件路径
    val errorMessage: String? = null // 错误信息
)
