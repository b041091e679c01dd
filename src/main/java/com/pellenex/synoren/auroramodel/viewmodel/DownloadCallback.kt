package com.pellenex.synoren.auroramodel.viewmodel

import com.drake.net.component.Progress
import com.drake.net.interfaces.ProgressListener
import com.drake.net.request.UrlRequest

/**
 * Download hook: kind 0 sets up a download request (file name [payload], progress to [callback]);
 * kind 1 hands each progress percentage on to [callback].
 */
class DownloadCallback(val kind: Int, val callback: ((Int) -> Unit)?, val payload: Any?) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        // Any kind other than 0 only forwards. arg must be an Int, and a null callback drops it.
        if (kind != 0) return callback?.invoke(arg as Int) ?: Unit
        val request = arg as UrlRequest
        request.setDownloadFileName(payload as String)
        request.addDownloadListener(object : ProgressListener() {
            // progress() gives the percentage passed on to callback.
            override fun onProgress(progress: Progress) { callback?.invoke(progress.progress()) }
        })
    }
}
