package com.pellenex.synoren.playcore

import androidx.media3.common.Player
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @After
    fun tearDown() = resetPlayer()

    private fun players() = WhiteNoisePlayerManager.tracks.values.map { it.loopPlayer.player!! }

    @Test
    fun playMixPlaysAllTracksLoopingThenPausesAndResumes() {
        assertTrue(WhiteNoisePlayerManager.playMix(mixOf("rain.wav", "waves.wav"), true))
        assertTrue(idleUntil { players().all { it.playbackState == Player.STATE_READY } })
        assertEquals(2, players().size)
        players().forEach {
            assertTrue(it.isPlaying)
            assertEquals(Player.REPEAT_MODE_ALL, it.repeatMode)
        }
        assertTrue(WhiteNoisePlayerManager.currentState().isPlaying)

        WhiteNoisePlayerManager.reset()
        assertFalse(WhiteNoisePlayerManager.currentState().isPlaying)
        players().forEach { assertFalse(it.playWhenReady) }

        assertTrue(WhiteNoisePlayerManager.resume())
        assertTrue(idleUntil { players().all { it.isPlaying } })
    }
}
