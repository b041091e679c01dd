/*
 * Passes the downloaded file path to the success callback unchanged.
 */
package com.pellenex.synoren.auroramodel.viewmodel

internal fun reportDownloadSuccess(path: String, onDownloadSuccess: (String) -> Unit) {
    onDownloadSuccess(path)
}
