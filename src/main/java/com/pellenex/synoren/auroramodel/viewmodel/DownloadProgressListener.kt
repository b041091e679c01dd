/*
 * Tracks the last recorded download percentage in a caller-shared IntRef, moving it only in steps
 * of ten or on completion.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import com.drake.net.component.Progress
import com.drake.net.interfaces.ProgressListener
import kotlin.jvm.internal.Ref

class DownloadProgressListener(val last: Ref.IntRef) : ProgressListener() {
    override fun onProgress(progress: Progress) {
        val current = progress.progress()
        // 进度增加满10%或下载完成时更新记录
        if (current == 100 || current - last.element >= 10) {
            // Starting from 20, a report of 27 is skipped and 30 is stored.
            last.element = current
        }
    }
}
