/*
 * Posts to the given URL for a list of theme configs and reports through the callback. onStart
 * comes first, then onSuccess or onError, and onComplete runs last in every case, including
 * cancellation.
 */
package com.pellenex.synoren

import com.drake.net.Post
import com.pellenex.synoren.userinfo.ThemeRemoteConfig
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import network.DownloadCallback

/**
 * 请求主题视频背景配置列表，并通过回调通知开始、成功、失败与结束。
 */
internal suspend fun CoroutineScope.requestThemeVideoBackground(
    callback: DownloadCallback<List<ThemeRemoteConfig>>,
    url: String
) {
    callback.onStart()
    try {
        val result = Post<List<ThemeRemoteConfig>>(url) {}.await()
        callback.onSuccess(result)
    } catch (e: CancellationException) {
        // A cancelled caller is no network error: the cancellation goes on up.
        throw e
    } catch (e: Exception) {
        // A missing or blank exception message falls back to a fixed network-failure text.
        callback.onError(e.message?.takeIf { it.isNotBlank() } ?: "网络请求失败")
    } finally {
        callback.onComplete()
    }
}
