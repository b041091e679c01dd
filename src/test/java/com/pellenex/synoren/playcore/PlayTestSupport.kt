package com.pellenex.synoren.playcore

import android.os.Looper
import com.bumptech.glide.CommonUtils
import com.pellenex.synoren.model.Mix
import com.pellenex.synoren.model.VoiceItem
import com.pellenex.synoren.playcore.smartstop.SmartStopController
import java.io.File
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Places the stand-in server's placeholder sounds in the audio folder and builds a mix of them. */
fun mixOf(vararg names: String): Mix {
    // Paths are relative to the working directory. Files are overwritten so that re-runs start
    // clean. Ids run from 1 in argument order, and every voice gets volume 0.8.
    val voices = names.mapIndexed { i, name ->
        File("stubs/server/data/files/audio/$name").copyTo(File(CommonUtils.getAudioDirectory() + name), overwrite = true)
        VoiceItem(id = i + 1, title = name.substringBefore('.'), file = name, volume = 0.8f)
    }
    return Mix("Test mix", ArrayList(voices))
}

/** Runs the main looper (and lets the player threads work) until cond holds or timeoutMs pass. */
fun idleUntil(timeoutMs: Long = 5000, cond: () -> Boolean): Boolean {
    // With the default 5000 ms this runs 100 rounds. Each round moves the looper clock 50 ms and
    // sleeps 50 ms of real time.
    repeat((timeoutMs / 50).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (cond()) return true
        Thread.sleep(50)
    }
    return cond()
}

/**
 * The player and smart stop are singletons that outlive a test and its activities, whose views
 * still listen to the player: let them go, and put the player back.
 */
fun resetPlayer() {
    SmartStopController.stopMonitoring()
    // The set is private and static, so it is reached by reflection, and the field name must match
    // exactly. Clearing it drops the views of finished activities.
    val listeners = WhiteNoisePlayerManager::class.java.getDeclaredField("listeners").apply { isAccessible = true }
    (listeners.get(null) as MutableSet<*>).clear()
    WhiteNoisePlayerManager.clearTracks(true)
    // 30 minutes is the timer a new process starts with.
    WhiteNoisePlayerManager.setTimerMinutes(30)
    shadowOf(Looper.getMainLooper()).idle()
}
