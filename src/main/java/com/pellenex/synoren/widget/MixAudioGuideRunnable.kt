package com.pellenex.synoren.widget

import android.app.Activity
import android.graphics.Color
import callbacks.GuideChangedCallback
import com.app.hubert.guide.model.HighLight
import com.bumptech.glide.d
import com.pellenex.synoren.R
import guidecore.GuideOptions
import guidemodel.GuideBuilder

class MixGuideRunnable(
    private val audioBar: AudioControlBar,
    private val activity: Activity
) : Runnable {
    /**
     * Posted work may run after the view has been detached; in that case no guide is shown.
     */
    override fun run() {
        val targetView = audioBar.binding.mixAudioContainer

        // 检查目标View是否已添加到Window
        if (!targetView.isAttachedToWindow) {
            return
        }

        // Highlights the mix container with a rounded rectangle, using 16 and 4 converted from
        // context-relative units, over a 40% black dim.
        val highlight = GuideBuilder()
            .addHighlight(
                targetView,
                HighLight.Shape.ROUND_RECTANGLE,
                d.t(16, activity),
                d.t(4, activity)
            )
            .setBackgroundColor(Color.parseColor("#66000000"))
            .setOutsideTouchable(true)
            .setLayoutRes(R.layout.guide_mix_cloudy, *intArrayOf())
            .setGuideViewListener(GuideLayoutListener(audioBar, targetView))

        GuideOptions()
            .guide(highlight)
            .setActivity(activity)
            .setTag("mix_audio_guide")
            .setType(1)
            .setOnGuideChangedListener(GuideChangedCallback(audioBar, 20))
            .show()
    }
}
