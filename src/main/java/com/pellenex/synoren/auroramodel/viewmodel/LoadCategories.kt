/*
 * Fetches categories on the IO dispatcher and reports to the callback: onStart, then onSuccess or
 * onError, then onComplete.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import callback.DownloadCallback
import com.drake.net.internal.NetDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

suspend fun CoroutineScope.loadCategories(
    callback: DownloadCallback,
    url: String
) {
    callback.onStart()
    try {
        val deferred = async(Dispatchers.IO + SupervisorJob()) {
            postCategories(url, setup = {})
        }

        val categories = NetDeferred(deferred).await()
        callback.onSuccess(categories)

    } catch (e: Exception) {
        // Exceptions from the request or from onSuccess land here; a null or blank message falls
        // back to a fixed text.
        callback.onError(e.message?.takeIf { it.isNotBlank() } ?: "网络请求失败")

    } finally {
        callback.onComplete()
    }
}
