/*
 * Fetches the voices of one category on the IO dispatcher, driving the callback through onStart,
 * onSuccess or onError, and onComplete.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import callback.DownloadCallback
import com.drake.net.internal.NetDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

suspend fun CoroutineScope.loadVoices(
    callback: DownloadCallback,
    url: String,
    categoryId: Int?
) {
    callback.onStart()
    try {
        val deferred = async(Dispatchers.IO + SupervisorJob()) {
            postVoices(url, setup = { json("categoryId" to categoryId) })
        }

        val fetchedVoices = NetDeferred(deferred).await()
        callback.onSuccess(fetchedVoices)

    } catch (e: Exception) {
        // Cancellation is an Exception too, so it also reaches onError, with the fallback text if
        // its message is blank.
        callback.onError(e.message?.takeIf { it.isNotBlank() } ?: "网络请求失败")

    } finally {
        callback.onComplete()
    }
}
