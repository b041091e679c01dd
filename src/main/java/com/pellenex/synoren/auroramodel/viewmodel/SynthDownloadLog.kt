package com.pellenex.synoren.auroramodel.viewmodel

/** Log tag of the mixer's download bookkeeping. */
object SynthDownloadLog {
    /**
     * Filter logcat by this tag to follow the mixer's download bookkeeping.
     */
    const val TAG = "SynthDownload"
}
