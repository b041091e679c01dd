/*
 * Posts an empty JSON body to the given url and reports the UserInfoResponse through the callback
 * in the order start, then success or error, then complete.
 */
package com.pellenex.synoren.userinfo.viewmodel

import callback.DownloadCallback
import com.drake.net.Post
import model.UserInfoResponse
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.getUserInfo(callback: DownloadCallback, url: String) {
        callback.onStart()
        try {
            val response = Post<UserInfoResponse>(url)
            {
                json {
                }
            }.await()
            callback.onSuccess(response)
        } catch (throwable: Exception) {
            // A null or blank exception message is replaced by a fixed fallback text.
            callback.onError(throwable.message?.takeIf { it.isNotBlank() } ?: "网络请求失败")
        } finally {
            callback.onComplete()
        }
    }
