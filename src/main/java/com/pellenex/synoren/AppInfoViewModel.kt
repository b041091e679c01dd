/*
 * Asks the server for app info inside viewModelScope, so the request ends with the view model. The
 * outcome is published on updateData. A success carrying a ForcedUpdateData is posted only for a
 * newer version, and a failure only when no info came back. An answer that arrives but is not
 * newer posts nothing at all.
 */
package com.pellenex.synoren

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drake.net.Post
import kotlinx.coroutines.launch
import unnamed.ForcedUpdateData
import unnamed.UpdateData

/** The Aurora tab's update check: posts a ForcedUpdateData when the server offers a newer version. */
class AppInfoViewModel : ViewModel() {
    val updateData = MutableLiveData<Result<Any?>>()

    fun fetchAppInfo() {
        viewModelScope.launch {
            val result = runCatching { Post<UpdateData>("/app/appInfo") { json {} }.await() }
            val info = result.getOrNull()
            // A missing versionCode counts as 0 and never wins. With the server at 12 and the
            // build at 11, 12 > 11, so an update is posted.
            if (info != null && (info.versionCode ?: 0) > BuildConfig.VERSION_CODE) {
                updateData.value = Result.success(
                    ForcedUpdateData(info.versionCode, info.versionName, info.downloadUrl,
                        info.releaseNotes?.en ?: "", info.releaseNotes?.zh ?: ""))
            } else if (info == null) {
                // When the request throws, that exception is posted. When it finishes without info
                // and without an exception, a plain IllegalStateException stands in.
                updateData.value = Result.failure(result.exceptionOrNull() ?: IllegalStateException())
            }
        }
    }
}
