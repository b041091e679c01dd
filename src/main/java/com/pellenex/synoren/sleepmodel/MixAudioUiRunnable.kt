/*
 * Runs one of three UI updates chosen by the action code and casts target to the type that code
 * needs. Code 0 sets the voice overlay percent and keeps its playing flag. Code 1 sets the percent
 * and marks the overlay as playing. Any other code passes value to a FontCallback's
 * onFontRetrievalFailed.
 */
package com.pellenex.synoren.sleepmodel

import androidx.core.content.res.ResourcesCompat
import app.synoren.diff.OverlayState

internal class MixAudioUiRunnable(
    private val target: Any,
    private val value: Int,
    private val action: Int,
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                val activity = target as MixAudioDetailActivity
                if (activity.isActivityAlive) {
                    val adapter = activity.voiceAdapter
                    val state = OverlayState(
                        adapter.progressState.isPlaying,
                        value.coerceIn(0, 100),
                    )
                    // When the new state equals the current one, the full notifyDataSetChanged
                    // rebind is skipped.
                    if (adapter.progressState != state) {
                        adapter.progressState = state
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            1 -> {
                val activity = target as MixAudioDetailActivity
                if (activity.isActivityAlive) {
                    val adapter = activity.voiceAdapter
                    val state = OverlayState(
                        true,
                        value.coerceIn(0, 100),
                    )
                    if (adapter.progressState != state) {
                        adapter.progressState = state
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            else -> {
                (target as ResourcesCompat.FontCallback).onFontRetrievalFailed(value)
            }
        }
    }
}
