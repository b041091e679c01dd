/*
 * Handles clicks on the mix detail screen, with the action code fixed at construction: 0 toggles
 * playback, 1 closes the activity, and any other code shows the scene popup if there is one. For
 * action 0, the mix comes from the activity's loaded detail, or else from QuickSceneStorage under
 * a key built from a positive audioGroupId. The activity's isPlayPending flag and the play
 * button's enabled state block repeated clicks while a stop or start is under way.
 */
package com.pellenex.synoren.sleepmodel

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.pellenex.synoren.R
import com.pellenex.synoren.playcore.WhiteNoisePlayerManager
import kotlinx.coroutines.launch
import com.pellenex.synoren.utils.QuickSceneStorage

internal class MixAudioClickListener(
    private val activity: MixAudioDetailActivity,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // A click is ignored while an earlier start or stop is still pending, so a double
                // tap can't issue a second playMixDetail call.
                if (activity.isPlayPending) return
                // Worked example: an audioGroupId of "12" gives the key "quick_scene_detail_12". A
                // value of "0", "-3" or a non-number gives null, so storage is not read.
                val detail = activity.mixDetail
                    ?: activity.audioGroupId?.toIntOrNull()
                        ?.let { id -> if (id <= 0) null else "quick_scene_detail_$id" }
                    ?.let { QuickSceneStorage.getDetail(it) }

                if (detail == null) {
                    ToastUtils.showShort("\u6682\u65e0\u53ef\u64ad\u653e\u7684\u6df7\u97f3\u6570\u636e")
                    return
                }
                if (detail.voice.isEmpty()) {
                    ToastUtils.showShort("\u8be5\u6df7\u97f3\u7f3a\u5c11\u58f0\u97f3\u8d44\u6e90\uff0c\u65e0\u6cd5\u64ad\u653e")
                    return
                }
                // The resolved detail is cached on the activity, so later clicks skip the storage
                // lookup.
                activity.mixDetail = detail

                // Playback stops only when something is playing and it has the same voices as this
                // mix. Otherwise the click goes on to start this mix.
                val shouldStop = WhiteNoisePlayerManager.isPlaying &&
                    activity.hasSameVoices(detail)

                if (shouldStop) {
                    activity.isPlayPending = true
                    activity.binding.btnPlay.isEnabled = false
                    try {
                        WhiteNoisePlayerManager.clearTracks(true)
                        WhiteNoisePlayerManager.stopService()
                    } finally {
                        activity.isPlayPending = false
                        activity.binding.btnPlay.isEnabled = true
                        activity.updatePlaybackState(WhiteNoisePlayerManager.currentState())
                    }
                    return
                }

                val sceneId = activity.resolveSceneId(detail)
                val startingText = activity.getString(R.string.mix_audio_starting)
                activity.isPlayPending = true
                if (activity.isActivityAlive) {
                    activity.binding.btnPlay.isEnabled = false
                }

                // Any earlier play job is cancelled before the new one starts, so two starts can't
                // run side by side.
                activity.playJob?.cancel()
                activity.playMixDetail(detail, sceneId, startingText)
            }

            1 -> {
                activity.finish()
            }

            else -> {
                activity.scenePopup?.show()
            }
        }
    }
}
