/*
 * Starts a file download in a separate async on the IO dispatcher and suspends until the
 * downloaded File arrives, with a DownloadCallback built from the target name and progress
 * callback serving as the request block.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import com.drake.net.internal.NetDeferred
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

/**
 * 异步发起下载请求并等待下载得到的文件。
 */
internal suspend fun CoroutineScope.fetchDownload(url: String, targetName: String,
                                                  onProgress: ((Int) -> Unit)?): File {
    val block = DownloadCallback(0, onProgress, targetName)
    // The SupervisorJob becomes this coroutine's parent instead of the scope's job, so a failure
    // surfaces only through await.
    val deferred = async(Dispatchers.IO + SupervisorJob()) {
        getFile(url, null, block)
    }
    return NetDeferred(deferred).await()
}
