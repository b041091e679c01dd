/*
 * Forwards download progress to the optional callback, doing nothing when it is null.
 */
package com.pellenex.synoren.auroramodel.viewmodel

internal fun reportDownloadProgress(progress: Int, onDownloadProgress: ((Int) -> Unit)?) {
    onDownloadProgress?.invoke(progress)
}
