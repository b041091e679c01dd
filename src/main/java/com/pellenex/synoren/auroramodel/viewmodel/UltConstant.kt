package com.pellenex.synoren.auroramodel.viewmodel

/** Log tag of the mixer's download bookkeeping. */
object UltConstant {
    const val TAG = "SynthDownload"
}
