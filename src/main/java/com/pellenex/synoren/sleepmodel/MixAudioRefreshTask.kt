/*
 * While the activity is alive, resets the voice list overlay to not playing at 0 percent, and
 * rebinds the list only if the state actually changed.
 */
package com.pellenex.synoren.sleepmodel

import app.synoren.diff.OverlayState

internal class MixAudioRefreshTask(
    private val activity: MixAudioDetailActivity,
) : Runnable {
    override fun run() {
        if (activity.isActivityAlive) {
            val adapter = activity.voiceAdapter
            val state = OverlayState(false, 0)
            if (adapter.progressState != state) {
                adapter.progressState = state
                adapter.notifyDataSetChanged()
            }
        }
    }
}
