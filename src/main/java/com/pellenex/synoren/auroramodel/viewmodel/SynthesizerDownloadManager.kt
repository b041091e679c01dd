/*
 * Downloads voice files and publishes each download's progress and outcome through a state flow
 * keyed by voice id. startDownload derives the file name and path, marks the id pending and hands
 * off to startDownloadJob. requestAudioUrl resolves a URL and downloadFile fetches the file, while
 * setDownloadListener watches the flow until an id leaves DOWNLOADING.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import com.blankj.utilcode.util.LogUtils

import com.drake.net.Get
import com.drake.net.Post
import com.drake.net.component.Progress
import com.drake.net.interfaces.ProgressListener
import com.drake.net.utils.scopeNet
import com.pellenex.synoren.model.AudioUrlResponse
import com.pellenex.synoren.model.VoiceItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume

//音色下载服务
object SynthesizerDownloadManager {
    // 初始化作用域
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // 下载中的任务状态记录
    internal val statuses = ConcurrentHashMap<Int, DownloadStatus>()

    // 等待下载的音色任务
    internal val pendingDownloads = mutableSetOf<Int>()

    // 状态流
    private val _stateFlow = MutableStateFlow<Map<Int, DownloadStatus>>(emptyMap())
    /**
     * Read-only view of the map, which updateStatus replaces with a new instance on each change.
     */
    val stateFlow: StateFlow<Map<Int, DownloadStatus>> = _stateFlow

    // 更新下载状态
    internal fun updateStatus(id: Int, status: DownloadStatus) {
        // Copying the map and then replacing it publishes a new map. If the result equals the
        // current map, StateFlow emits nothing.
        val map = _stateFlow.value.toMutableMap()
        map[id] = status
        _stateFlow.value = map
    }

    // 获取音色的下载地址
    suspend fun requestAudioUrl(voiceFile: String): String? = suspendCancellableCoroutine { continuation ->
        scopeNet {
            val url = Post<AudioUrlResponse>("/resource/getVoiceUrl") {
                fillFileParams(voiceFile)
            }.await().url
            // Resumes with the URL, and any failure in the request resumes with null instead.
            continuation.resume(url)
        }.catch { continuation.resume(null) }
    }

    /**
     * Returns true once the file is fully fetched and false after logging any exception, so the
     * exception never reaches callers.
     */
    internal suspend fun downloadFile(
        url: String, fileName: String, progressCallback: (Int) -> Unit
    ): Boolean {
        return try {
            withContext(Dispatchers.IO) {
                Get<File>(url) {
                    setDownloadFileName(fileName)
                    setDownloadDir(com.bumptech.glide.CommonUtils.getAudioDirectory())
                    setDownloadMd5Verify()
                    setDownloadTempFile()
                    addDownloadListener(object : ProgressListener() {
                        override fun onProgress(progress: Progress) {
                            // Forwards every reported percentage without the ten-percent filtering
                            // that DownloadProgressListener applies.
                            progressCallback(progress.progress())
                        }
                    })
                }.await()
            }
            true
        } catch (e: Exception) {
            LogUtils.e("SynthDownload", "downloadFile error: ${e.message}")
            false
        }
    }

    /**
     * DOWNLOADING is the only state setDownloadListener keeps waiting on.
     */
    enum class State { DOWNLOADING, SUCCESS, FAILED }

    /**
     * Looks up the sound's URL, downloads it into the audio folder and reports to the handlers; runs in
     * the caller's coroutine, so cancelling the caller cancels the download.
     */
    suspend fun startDownload(voiceItem: VoiceItem, onProgress: (Any?) -> Any?, onSuccess: (Any?) -> Any?, onFailure: (Any?) -> Any?) {
        // Adds .mp3 only when the name has no dot: "abc" becomes "abc.mp3" and "abc.wav" stays as
        // it is.
        val name = if (voiceItem.file.contains(".")) voiceItem.file else "${voiceItem.file}.mp3"
        synchronized(pendingDownloads) { pendingDownloads.add(voiceItem.id) }
        // coroutineScope keeps this call suspended until every coroutine started inside it
        // finishes.
        coroutineScope {
            // The path joins the directory string and the name with no separator added.
            startDownloadJob(voiceItem, { onProgress(it) }, { onFailure(it) }, name,
                com.bumptech.glide.CommonUtils.getAudioDirectory() + name, { onSuccess(it) })
        }
    }

    /** Follows one download: progress while it runs, then the item (null on failure) once it ends. */
    fun setDownloadListener(context: android.content.Context, id: Int, onProgress: (Int) -> Unit, onDone: (VoiceItem?) -> Unit) {
        scope.launch(Dispatchers.Main) {
            // For each emitted map, this reports progress while the id is DOWNLOADING and stops at
            // the first map where it is not. A map that lacks the id also stops it, which gives
            // onDone null.
            val end = stateFlow.first { map -> map[id]?.also { if (it.state == State.DOWNLOADING) onProgress(it.progress) }?.state != State.DOWNLOADING }
            // Only SUCCESS yields an item, and that item carries the id and the downloaded file's
            // name.
            onDone(end[id]?.takeIf { it.state == State.SUCCESS }?.let { VoiceItem(id = id, file = File(it.filePath.orEmpty()).name) })
        }
    }
}
