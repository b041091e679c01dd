/*
 * Starts a voice item download by wrapping each of the three callbacks in a `DownloadAudioHandler`
 * that shares the view model. Each handler gets a distinct mode, 0 for progress, 1 for success and
 * 2 for failure, so the download manager receives them in that fixed order.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import com.pellenex.synoren.model.VoiceItem

/** startDownloadAudio 启动的协程体：包装回调后交给 [SynthesizerDownloadManager] 下载 */
internal class StartDownloadAudioTask(
    private val voiceItem: VoiceItem,
    private val model: SynthesizerSoundListViewModel,
    private val onDownloadProgress: (Any?) -> Any?,
    private val onDownloadSuccess: (Any?) -> Any?,
    private val onDownloadFailure: (Any?) -> Any?
) {
    suspend fun invokeSuspend() {
        SynthesizerDownloadManager.startDownload(
            voiceItem,
            DownloadAudioHandler(
                model,
                onDownloadProgress,
                0,
            ),
            DownloadAudioHandler(
                model,
                onDownloadSuccess,
                1,
            ),
            DownloadAudioHandler(
                model,
                onDownloadFailure,
                2,
            )
        )
    }
}
