/*
 * Shows a one-time highlight guide over the audio bar's mix container, dimming everything else and
 * inflating the guide layout. GuideLayoutListener does the wiring inside that layout. NewbieGuide
 * receives the label and a show count of 1, and uses them to limit how often this guide appears.
 */
package com.pellenex.synoren.widget

import android.app.Activity
import android.graphics.Color
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.blankj.utilcode.util.SizeUtils
import com.pellenex.synoren.R

class MixGuideRunnable(
    private val audioBar: AudioControlBar,
    private val activity: Activity
) : Runnable {
    override fun run() {
        val targetView = audioBar.binding.mixAudioContainer

        // 检查目标View是否已添加到Window
        if (!targetView.isAttachedToWindow) {
            // The highlight is placed around the container's on-screen bounds, so the guide is
            // skipped while the container is detached, and nothing here retries it.
            return
        }

        val highlight = GuidePage.newInstance()
            .addHighLight(
                targetView,
                HighLight.Shape.ROUND_RECTANGLE,
                SizeUtils.dp2px(16f),
                SizeUtils.dp2px(4f)
            )
            .setBackgroundColor(Color.parseColor("#66000000"))
            .setEverywhereCancelable(true)
            .setLayoutRes(R.layout.guide_mix_cloudy, *intArrayOf())
            .setOnLayoutInflatedListener(GuideLayoutListener(audioBar, targetView))

        NewbieGuide.with(activity)
            .addGuidePage(highlight)
            .setLabel("mix_audio_guide")
            .setShowCounts(1)
            .show()
    }
}
