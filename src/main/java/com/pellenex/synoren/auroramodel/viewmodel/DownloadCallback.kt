package com.pellenex.synoren.auroramodel.viewmodel

/** Download progress hook: kind 1 hands each progress percentage on to [callback]. */
class DownloadCallback(val kind: Int, val callback: ((Int) -> Unit)?, val payload: Any?) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        callback?.invoke(progress)
    }
}
