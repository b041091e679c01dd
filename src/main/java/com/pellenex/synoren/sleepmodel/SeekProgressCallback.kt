package com.pellenex.synoren.sleepmodel

import kotlin.jvm.internal.Ref
import common.VoiceDownloadProgress

/**
 * Progress callback for one track of a mix: turns the track's progress into overall mix progress
 * for the UI, and persists it when offset is positive.
 */
internal class SeekProgressCallback(
    private val flagRef: Ref.BooleanRef,
    private val supplier: () -> Boolean,
    private val activity: MixAudioDetailActivity,
    private val indexRef: Ref.IntRef,
    private val base: Int,
    private val offset: Int,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        val progress = p1 as Int
        // The UI is updated only while the flag is set and the supplier still agrees, so stale
        // tracks don't move the bar.
        if (flagRef.element && supplier.invoke()) {
            val indexInMix = indexRef.element
            val globalPercent =
                activity.calculateProgress(indexInMix, base, progress)
            with(activity) {
                if (isActivityAlive) {
                    runOnUiThread(MixAudioUiRunnable(this, globalPercent, 0))
                }
            }
        }
        // Saving does not depend on the flag or on the activity being alive, so progress is kept
        // even after the screen closes.
        if (offset > 0) {
            VoiceDownloadProgress.update(offset, activity.calculateProgress(indexRef.element, base, progress))
        }
        return Unit
    }
}
