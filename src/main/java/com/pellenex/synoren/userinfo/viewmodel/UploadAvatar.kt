/*
 * Prepares a payload from a local path and posts its target as the "file" parameter to
 * /user/uploadAvatar. The outcome goes to a toast and to uploadSuccess. The payload's cleanup
 * files are deleted once the attempt ends.
 */
package com.pellenex.synoren.userinfo.viewmodel

import android.content.Context
import com.blankj.utilcode.util.ToastUtils
import com.drake.net.Post
import com.pellenex.synoren.R
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal suspend fun UserProfileModel.uploadAvatar(scope: CoroutineScope, context: Context, sourcePath: String) {
    showLoading()
    var cleanupFiles: Iterable<File>? = null
    try {
        val payload = prepareUploadPayload(context, sourcePath)
        // The early return still runs finally, so loading is hidden.
        if (payload == null) {
            ToastUtils.showShort(context.getString(R.string.avatar_file_missing))
            _uploadSuccess.postValue(false)
            return
        } else {
            // The files are recorded before the request, so they are deleted even if the upload
            // throws.
            cleanupFiles = payload.cleanup
            scope.Post<String>("/user/uploadAvatar") {
                param("file", payload.target)
            }.await()
            ToastUtils.showShort(context.getString(R.string.avatar_upload_success))
            _uploadSuccess.postValue(true)
        }
    } catch (throwable: Exception) {
        ToastUtils.showShort(throwable.message ?: context.getString(R.string.avatar_upload_failed))
            _uploadSuccess.postValue(false)
    } finally {
        // temporary files produced while preparing the upload
        cleanupFiles?.forEach { file ->
            if (file.exists()) {
                file.delete()
            }
        }
        hideLoading()
    }
}
