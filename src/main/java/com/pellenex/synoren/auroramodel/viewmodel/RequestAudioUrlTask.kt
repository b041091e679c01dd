/*
 * Runs postAudioUrl on the IO dispatcher and reports through the callback: onStart first, then
 * onSuccess or onError, and onComplete in every case.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import callback.AudioUrlCallback
import com.drake.net.internal.NetDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

/**
 * 请求音频地址，并通过回调通知开始、成功、失败与结束。
 */
internal suspend fun CoroutineScope.requestAudioUrlTask(callback: AudioUrlCallback, url: String,
                                                        fileToken: String) {
    callback.onStart()
    try {
        // FormParamsFiller, built from the file token, is the block that fills the POST request.
        val block = FormParamsFiller(fileToken, 0)
        val deferred = async(Dispatchers.IO + SupervisorJob()) {
            postAudioUrl(url, null, block)
        }
        val body = NetDeferred(deferred).await()
        // An exception thrown by onSuccess is also caught and reported through onError.
        callback.onSuccess(body)
    } catch (e: Exception) {
        // 异常信息为空或空白时使用默认提示
        val errorMsg = e.message?.takeIf { it.isNotBlank() } ?: "网络请求失败"
        // Cancellation is an Exception here too, so it reaches onError instead of being rethrown.
        callback.onError(errorMsg)
    } finally {
        callback.onComplete()
    }
}
