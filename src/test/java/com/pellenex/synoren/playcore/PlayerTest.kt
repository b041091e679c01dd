/*
 * Tests WhiteNoisePlayerManager directly, with no activity: playMix, reset, resume and the sleep
 * timer. Choreographer frames are paused, so the clock moves only through idleFor and idleUntil,
 * and timer amounts come out exact. After each test, resetPlayer clears the tracks and sets the
 * timer back to 30 minutes.
 */
package com.pellenex.synoren.playcore

import androidx.media3.common.Player
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true) // unpaused, each frame moves the clock on

    @After
    fun tearDown() = resetPlayer()

    /**
     * Takes each track's media3 player. The !! means a track is expected to have a player once its
     * mix plays.
     */
    private fun players() = WhiteNoisePlayerManager.tracks.values.map { it.loopPlayer.player!! }

    @Test
    fun playMixPlaysAllTracksLoopingThenPausesAndResumes() {
        assertTrue(WhiteNoisePlayerManager.playMix(mixOf("rain.wav", "waves.wav"), true))
        // Preparation happens on player threads, so readiness is polled rather than assumed.
        assertTrue(idleUntil { players().all { it.playbackState == Player.STATE_READY } })
        assertEquals(2, players().size)
        players().forEach {
            assertTrue(it.isPlaying)
            // Each track loops the whole item with REPEAT_MODE_ALL.
            assertEquals(Player.REPEAT_MODE_ALL, it.repeatMode)
        }
        assertTrue(WhiteNoisePlayerManager.currentState().isPlaying)

        // reset pauses without clearing. The same players remain with playWhenReady off, which is
        // why resume can start them again.
        WhiteNoisePlayerManager.reset()
        assertFalse(WhiteNoisePlayerManager.currentState().isPlaying)
        players().forEach { assertFalse(it.playWhenReady) }

        assertTrue(WhiteNoisePlayerManager.resume())
        assertTrue(idleUntil { players().all { it.isPlaying } })
    }

    @Test
    fun resumingAfterTheTimerRanOutStartsTheTimerOver() {
        WhiteNoisePlayerManager.setTimerMinutes(1)
        assertTrue(WhiteNoisePlayerManager.playMix(mixOf("rain.wav"), true))
        // Two minutes run past the one-minute timer, which stops playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        assertFalse(WhiteNoisePlayerManager.currentState().isPlaying)

        assertTrue(WhiteNoisePlayerManager.resume())
        // Resuming after the timer has run out restarts it at the full 60000 ms, and it runs out
        // again.
        assertEquals(60_000L, WhiteNoisePlayerManager.currentState().remainingMillis)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        assertFalse(WhiteNoisePlayerManager.currentState().isPlaying)
    }

    @Test
    fun mixWithNoFileInTheAudioFolderDoesNotPlayAndStopsTheService() {
        // The real file is copied in, but every voice points at missing.wav, which is not in the
        // audio folder.
        val mix = mixOf("rain.wav").let { it.copy(voiceList = it.voiceList.map { v -> v.copy(file = "missing.wav") }) }
        assertFalse(WhiteNoisePlayerManager.playMix(mix, true))
        assertFalse(WhiteNoisePlayerManager.currentState().isPlaying)
        // A failed playMix stops the service.
        val stopped = shadowOf(RuntimeEnvironment.getApplication()).nextStoppedService
        assertEquals(WhiteNoiseService::class.java.name, stopped.component!!.className)
    }

    @Test
    fun switchingMixesKeepsTheRemainingTimeUnlessTheTimerIsReset() {
        WhiteNoisePlayerManager.setTimerMinutes(15)
        assertTrue(WhiteNoisePlayerManager.playMix(mixOf("rain.wav"), false))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        // With false, switching mixes keeps the remaining time: 15 minutes minus the 5 elapsed
        // leaves 600000 ms. With true, the next call restarts the timer at 15 minutes.
        assertTrue(WhiteNoisePlayerManager.playMix(mixOf("waves.wav"), false))
        assertEquals(10 * 60_000L, WhiteNoisePlayerManager.currentState().remainingMillis)
        assertTrue(WhiteNoisePlayerManager.playMix(mixOf("wind.wav"), true))
        assertEquals(15 * 60_000L, WhiteNoisePlayerManager.currentState().remainingMillis)
    }
}
