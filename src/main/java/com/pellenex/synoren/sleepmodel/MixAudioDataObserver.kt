/*
 * Applies values pushed to the mix detail screen, with the action code fixed at construction. Code
 * 0 takes a VoiceBookDetail and stores it on the activity. It then fills the title, play count,
 * tags, voice list and text, picks a theme color and a cover, refreshes the play state and starts
 * observing the audio group for the resolved scene id. Any other code takes a nullable download
 * percent. A number is posted to the UI thread as a playing overlay, and null hides the download
 * loading.
 */
package com.pellenex.synoren.sleepmodel

import android.view.View
import com.bumptech.glide.Glide
import com.pellenex.synoren.R
import com.pellenex.synoren.playcore.WhiteNoisePlayerManager
import model.VoiceBookDetail

internal class MixAudioDataObserver(
    private val activity: MixAudioDetailActivity,
    private val action: Int,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (action) {
            0 -> {
                // The value must be a VoiceBookDetail. Anything else, including null, fails this
                // cast.
                val detail = p1 as VoiceBookDetail
                activity.mixDetail = detail
                activity.binding.tvPlayCount.text = "${detail.playNumText.orEmpty()}\u64ad\u653e"
                activity.binding.tvTitle.text = detail.title
                activity.tagAdapter.submitList(detail.tags)
                activity.voiceAdapter.submitList(detail.voice)
                activity.binding.recyclerViewVoices.visibility =
                    if (detail.voice.isEmpty()) View.GONE else View.VISIBLE
                activity.binding.tvContent.text = detail.content

                // backgroundColor is tried first, then background. If neither parses as a color,
                // the activity's current themeColor is applied again.
                val parsedThemeColor =
                    activity.parseColorOrNull(detail.backgroundColor)
                        ?: activity.parseColorOrNull(detail.background)
                activity.applyThemeColor(parsedThemeColor ?: activity.themeColor)

                // background is used as the cover only when it is non-blank and does not parse as
                // a color. For example, an image URL is loaded, while a color string falls back to
                // detail.cover.
                val cover = detail.background.takeIf { !it.isNullOrBlank() && activity.parseColorOrNull(it) == null }
                ?: detail.cover
                if (!cover.isNullOrBlank()) {
                    Glide.with(activity)
                        .load(cover)
                        .placeholder(R.drawable.default_cover)
                        .error(R.drawable.default_cover)
                        .into(activity.binding.ivCover)
                } else {
                    activity.binding.ivCover.setImageResource(R.drawable.default_cover)
                }
                activity.updatePlaybackState(WhiteNoisePlayerManager.currentState())
                // This uses the same resolveSceneId as the play click, so the progress being
                // observed is for the scene id of the mix that gets started.
                activity.observeAudioGroup(activity.resolveSceneId(detail))
            }

            else -> {
                // A null percent hides the download loading. A number goes to MixAudioUiRunnable
                // code 1, which marks the overlay as playing.
                val progress = p1 as Int?
                if (activity.isActivityAlive) {
                    if (progress != null) {
                        if (activity.isActivityAlive) {
                            activity.runOnUiThread(
                                MixAudioUiRunnable(activity, progress, 1),
                            )
                        }
                    } else {
                        activity.hideDownloadLoading()
                    }
                }
            }
        }
        // Unit is returned to satisfy the (Any?) -> Any function type.
        return Unit
    }
}
