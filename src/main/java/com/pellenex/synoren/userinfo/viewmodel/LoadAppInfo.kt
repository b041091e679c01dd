/*
 * Loads app info from /app/appInfo into the model's appInfo LiveData, with the model's loading
 * indicator shown during the request.
 */
package com.pellenex.synoren.userinfo.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.drake.net.Post
import kotlinx.coroutines.CoroutineScope
import unnamed.UpdateData

internal suspend fun UserProfileModel.fetchAppInfo(scope: CoroutineScope) {
    showLoading()
    try {
        val response = scope.Post<UpdateData>("/app/appInfo") {
            json {
            }
        }.await()
        LogUtils.d(response.toString())
        _appInfo.postValue(response)
    } catch (throwable: Exception) {
        // postValue may be called from any thread; a null message is posted as an empty string.
        _errorMessage.postValue(throwable.message.orEmpty())
    } finally {
        hideLoading()
    }
}
