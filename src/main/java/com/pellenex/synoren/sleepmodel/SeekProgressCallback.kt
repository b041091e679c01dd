package com.pellenex.synoren.sleepmodel

import kotlin.jvm.internal.Ref
import common.VoiceDownloadProgress

/**
 * Progress callback for one track of a mix: turns the track's progress into overall mix progress
 * for the UI, and persists it when sceneId is positive.
 */
internal class SeekProgressCallback(
    private val showProgress: Ref.BooleanRef,
    private val shouldShowProgress: () -> Boolean,
    private val activity: MixAudioDetailActivity,
    private val readyCount: Ref.IntRef,
    private val total: Int,
    private val sceneId: Int,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        val progress = p1 as Int
        // The UI is updated only while the flag is set and the supplier still agrees, so stale
        // tracks don't move the bar.
        if (showProgress.element && shouldShowProgress.invoke()) {
            val indexInMix = readyCount.element
            val globalPercent =
                activity.calculateProgress(indexInMix, total, progress)
            with(activity) {
                if (isActivityAlive) {
                    runOnUiThread(MixAudioUiRunnable(this, globalPercent, 0))
                }
            }
        }
        // Saving does not depend on the flag or on the activity being alive, so progress is kept
        // even after the screen closes.
        if (sceneId > 0) {
            VoiceDownloadProgress.update(sceneId, activity.calculateProgress(readyCount.element, total, progress))
        }
        return Unit
    }
}
