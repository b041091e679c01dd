/*
 * Checks the audio control bar on MainActivity against the stored current mix and
 * WhiteNoisePlayerManager. Each test logs in with a token, opens the main screen from the splash
 * and drives the bar's views. Time moves on Robolectric's main looper, so timer texts follow its
 * fake clock. After each test, resetPlayer stops playback, drops the listeners held by old
 * activities and sets the timer back to 30 minutes.
 */
package com.pellenex.synoren.playcore

import android.os.Looper
import android.view.View
import app.util.dispatch.MixStorage
import com.pellenex.synoren.MainActivity
import com.pellenex.synoren.R
import com.pellenex.synoren.auroramodel.SynthesizerActivity
import com.pellenex.synoren.startFromSplash
import java.time.Duration
import org.junit.After
import app.util.dispatch.KeyValueStore
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AudioBarTest {
    @Before
    fun logIn() {
        KeyValueStore.put("token-1", "user_token")
    }

    @After
    fun tearDown() = resetPlayer()

    /**
     * Checks cond before each one-second step and once more at the end. It returns true as soon as
     * cond holds, or false after seconds steps.
     */
    private fun idleSecondsUntil(seconds: Int, cond: () -> Boolean): Boolean {
        repeat(seconds) {
            if (cond()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        return cond()
    }

    @Test
    fun barShowsStoredMixAndFifteenMinutePickStopsPlaybackWhenTimeIsUp() {
        MixStorage.saveCurrentMix(mixOf("rain.wav", "fire.wav"))
        // Clearing the in-memory mix makes the bar load the mix from storage.
        MixStorage.currentMix = null
        val main = startFromSplash(MainActivity::class.java)
        val bar = main.binding.audioControlBar.binding
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(main.getString(R.string.txt_sound_default_item), bar.tvAudioTitle.text.toString())
        // Two voices show two icons and hide the third.
        assertEquals(View.VISIBLE, bar.ivIcon1.visibility)
        assertEquals(View.VISIBLE, bar.ivIcon2.visibility)
        assertEquals(View.GONE, bar.ivIcon3.visibility)

        bar.tvTimer.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Position 1 in the duration list is expected to be the 15-minute choice, as the timer
        // text confirms.
        bar.recyclerViewDuration.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("00:15:00", bar.tvTimer.text.toString())

        bar.ivPlay.performClick()
        // idleUntil also sleeps between steps so the player threads can prepare both tracks.
        assertTrue(idleUntil { WhiteNoisePlayerManager.tracks.size == 2 && WhiteNoisePlayerManager.isPlaying })
        // Each frame a view asks for moves Robolectric's clock on a little, so the timer is followed
        // second by second: ten minutes left after five, then the end.
        assertTrue(idleSecondsUntil(310) { bar.tvTimer.text.toString() == "00:10:00" })
        // After reaching 00:10:00 at about five minutes, up to 610 more seconds cover the last
        // ten. Then no track may still have playWhenReady set, and the timer reads zero.
        assertTrue(idleSecondsUntil(610) { !WhiteNoisePlayerManager.currentState().isPlaying })
        assertTrue(WhiteNoisePlayerManager.tracks.values.none { it.loopPlayer.player!!.playWhenReady })
        assertEquals("00:00:00", bar.tvTimer.text.toString())
    }

    @Test
    fun barShowsTheVoicesOfANewMixOfSeveralVoicesPlayedAfterAnother() {
        MixStorage.saveCurrentMix(mixOf("rain.wav", "fire.wav"))
        val main = startFromSplash(MainActivity::class.java)
        val bar = main.binding.audioControlBar.binding
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, bar.ivIcon3.visibility)

        // As the mix page plays a mix: the player first, then the mix is stored as the current one.
        val next = mixOf("rain.wav", "fire.wav", "waves.wav")
        assertTrue(WhiteNoisePlayerManager.playMix(next, true))
        MixStorage.saveCurrentMix(next)
        // Two seconds let the bar's player listener pick up the three-voice mix and show the third
        // icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(main.getString(R.string.txt_sound_default_item), bar.tvAudioTitle.text.toString())
        assertEquals(View.VISIBLE, bar.ivIcon3.visibility)
    }

    @Test
    fun playWithNoStoredMixOpensTheMixerAndTheNextStartKeepsThePickedDurationWithoutTheGuide() {
        // With storage cleared there is no mix, so the one-time guide shows and play opens the
        // mixer instead of playing.
        MixStorage.storage.clearAll()
        MixStorage.currentMix = null
        val main = startFromSplash(MainActivity::class.java)
        val bar = main.binding.audioControlBar.binding
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.findViewById<View>(R.id.mixIcon) != null) // the mix guide, shown once
        bar.ivPlay.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SynthesizerActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        bar.tvTimer.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Position 3 is the 45-minute choice. It must have been stored, because the next start
        // still shows 00:45:00 after resetPlayer set the player to 30 minutes.
        bar.recyclerViewDuration.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        resetPlayer() // a new process starts with the default timer
        val next = startFromSplash(MainActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("00:45:00", next.binding.audioControlBar.binding.tvTimer.text.toString())
        // On the second start the guide is gone, since it has already been seen.
        assertEquals(null, next.findViewById<View>(R.id.mixIcon))
    }

    @Test
    fun theMixGuideStandsCentredOverTheMixIcons() {
        MixStorage.storage.clearAll()
        MixStorage.currentMix = null
        val main = startFromSplash(MainActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        val tip = main.findViewById<View>(R.id.mixIcon)
        val icons = main.binding.audioControlBar.binding.mixAudioContainer
        val at = IntArray(2).also { tip.getLocationInWindow(it) }
        val ai = IntArray(2).also { icons.getLocationInWindow(it) }
        // Compares the horizontal centres of the guide and the icon container in window
        // coordinates, within 1 px.
        assertEquals(ai[0] + icons.width / 2f, at[0] + tip.width / 2f, 1f)
    }
}
