/*
 * Sends one profile field update as JSON, with the field's apiField and the new value. The
 * UserInfoResponse is reported through the callback as start, then success or error, then
 * complete.
 */
package com.pellenex.synoren.userinfo.viewmodel

import callback.DownloadCallback
import com.drake.net.Post
import model.UserInfoResponse
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.updateUserInfo(callback: DownloadCallback,url: String,field: UserProfileModel.UserInfoField,value: String) {
        callback.onStart()
        try {
            val response = Post<UserInfoResponse>(url) {
                json {
                    put("field", field.apiField)
                    put("value", value)
                }
            }.await()
            callback.onSuccess(response)
        } catch (throwable: Exception) {
            // A null or blank message falls back to a fixed text.
            callback.onError(throwable.message?.takeIf { it.isNotBlank() } ?: "网络请求失败")
        } finally {
            callback.onComplete()
        }
    }
