/*
 * Opens SynthesizerActivity with request code 1001, so its result returns to MainActivity under
 * that code, and slides it in from the right.
 */
package com.pellenex.synoren

import android.content.Intent
import com.pellenex.synoren.auroramodel.SynthesizerActivity

/** 打开合成器页面并等待其结果 */
class OpenSynthesizerAction(val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivityForResult(
            Intent(activity, SynthesizerActivity::class.java),
            1001
        )
        activity.overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out)
    }
}
