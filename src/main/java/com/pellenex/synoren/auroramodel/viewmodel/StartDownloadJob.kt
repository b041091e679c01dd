/*
 * Drives one voice item's download: it marks the item DOWNLOADING at 0, asks
 * SynthesizerDownloadManager for the audio URL, then downloads to downloadName. SUCCESS at 100 is
 * recorded only when the download reports success and an audio file exists under that name. Every
 * failure path records FAILED with a message and calls onFailure. The finally block then removes
 * the item's entry from statuses.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import com.blankj.utilcode.util.LogUtils

import com.pellenex.synoren.model.VoiceItem
import kotlinx.coroutines.CoroutineScope

/**
 * 获取音频地址并下载文件，过程中更新下载状态；结束后从 statuses 中移除该条目。
 */
internal suspend fun CoroutineScope.startDownloadJob(
    voiceItem: VoiceItem,
    onProgress: ((Int) -> Unit)?,
    onFailure: ((String) -> Unit)?,
    downloadName: String,
    filePath: String,
    onSuccess: ((String) -> Unit)?
) {
    try {
        SynthesizerDownloadManager.updateStatus(
            voiceItem.id,
            DownloadStatus(0, SynthesizerDownloadManager.State.DOWNLOADING)
        )
        onProgress?.invoke(0)

        val audioUrl = SynthesizerDownloadManager.requestAudioUrl(voiceItem.file)

        // A null or blank URL skips the download and fails with the URL message.
        if (!audioUrl.isNullOrBlank()) {
            val downloadSuccess = SynthesizerDownloadManager.downloadFile(
                audioUrl,
                downloadName,
                DownloadCallback(1, onProgress, voiceItem)
            )

            // Both checks must pass; a reported success without an audio file under downloadName
            // still counts as a failure.
            if (downloadSuccess && com.bumptech.glide.CommonUtils.hasAudioFile(downloadName)) {
                SynthesizerDownloadManager.updateStatus(
                    voiceItem.id,
                    DownloadStatus(
                        100,
                        SynthesizerDownloadManager.State.SUCCESS,
                        filePath = filePath
                    )
                )
                onProgress?.invoke(100)
                onSuccess?.invoke(filePath)
            } else {
                SynthesizerDownloadManager.updateStatus(
                    voiceItem.id,
                    DownloadStatus(0, SynthesizerDownloadManager.State.FAILED, errorMessage = "下载失败")
                )
                onFailure?.invoke("下载失败")
            }
        } else {
            SynthesizerDownloadManager.updateStatus(
                voiceItem.id,
                DownloadStatus(
                    0,
                    SynthesizerDownloadManager.State.FAILED,
                    errorMessage = "获取音频URL失败"
                )
            )
            onFailure?.invoke("获取音频URL失败")
        }
    } catch (e: Exception) {
        // A null message falls back to the default text, while a blank message is kept as it is;
        // cancellation is caught here as well.
        val msg = e.message ?: "下载失败"
        LogUtils.e("SynthDownload", "download failed: $msg")

        SynthesizerDownloadManager.updateStatus(
            voiceItem.id,
            DownloadStatus(0, SynthesizerDownloadManager.State.FAILED, errorMessage = msg)
        )

        onFailure?.invoke(msg)
    } finally {
        // This runs after success too, so the SUCCESS entry carrying filePath is removed at once;
        // callers learn the path only through onSuccess.
        SynthesizerDownloadManager.statuses.remove(voiceItem.id)
    }
}
