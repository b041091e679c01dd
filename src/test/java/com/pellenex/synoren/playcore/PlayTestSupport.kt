package com.pellenex.synoren.playcore

import android.os.Looper
import com.bumptech.glide.CommonUtils
import com.pellenex.synoren.model.Mix
import com.pellenex.synoren.model.VoiceItem
import com.pellenex.synoren.playcore.smartstop.SmartStopController
import java.io.File
import org.robolectric.Shadows.shadowOf

/** Places the stand-in server's placeholder sounds in the audio folder and builds a mix of them. */
fun mixOf(vararg names: String): Mix {
    val voices = names.mapIndexed { i, name ->
        File("stubs/server/data/files/audio/$name").copyTo(File(CommonUtils.getAudioDirectory() + name), overwrite = true)
        VoiceItem(id = i + 1, title = name.substringBefore('.'), file = name, volume = 0.8f)
    }
    return Mix("Test mix", ArrayList(voices))
}

/** Runs the main looper (and lets the player threads work) until cond holds or timeoutMs pass. */
fun idleUntil(timeoutMs: Long = 5000, cond: () -> Boolean): Boolean {
    repeat((timeoutMs / 50).toInt()) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return true
        Thread.sleep(50)
    }
    return cond()
}

/** The player and smart stop are singletons that outlive a test: put them back. */
fun resetPlayer() {
    SmartStopController.stopMonitoring()
    WhiteNoisePlayerManager.clearTracks(true)
    WhiteNoisePlayerManager.setTimerMinutes(30)
    shadowOf(Looper.getMainLooper()).idle()
}
