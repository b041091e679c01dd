/*
 * Forwards a download failure message to the given callback unchanged.
 */
package com.pellenex.synoren.auroramodel.viewmodel

internal fun reportDownloadFailure(message: String, onDownloadFailure: (String) -> Unit) {
    onDownloadFailure(message)
}
