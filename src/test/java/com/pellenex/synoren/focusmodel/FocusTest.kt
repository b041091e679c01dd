/*
 * Exercises the focus tab of MainActivity on Robolectric's main looper, where idleFor moves the
 * fake clock so that minutes of focus pass at once. The bar is driven by raw touch events at its
 * centre. A down followed at once by an up is a tap, and a down held 1.5 s before the up is a
 * hold. Settings and records are read back from the focus_pref MMKV store to check what persists.
 * ShadowMediaPlayer gets a 5 s clip so the end alarm can report that it is playing.
 */
package com.pellenex.synoren.focusmodel

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.util.dispatch.KeyValueStore
import com.pellenex.synoren.MainActivity
import com.pellenex.synoren.focusmodel.FocusFragment.BreathPhaseType
import com.pellenex.synoren.focusmodel.FocusFragment.FocusState
import com.pellenex.synoren.startFromSplash
import com.pellenex.synoren.touchAtCentre
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FocusTest {

    private lateinit var main: MainActivity
    /**
     * These are getters rather than stored values because openFocusTab can run again inside a test
     * and replace main.
     */
    private val focus get() = main.focusFragment
    private val bar get() = main.binding.focusControlBar

    @Before
    fun openFocusTab() {
        // Robolectric's MediaPlayer needs media info before it can prepare: a 5000 ms duration and
        // no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5000, 0) }
        // A stored token lets startFromSplash pass login and land on the main screen.
        KeyValueStore.put("token-1", "user_token")
        main = startFromSplash(MainActivity::class.java)
        main.binding.tabFocus.performClick()
        idle(0)
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun touch(action: Int) = bar.binding.root.touchAtCentre(action)

    private fun tapBar() { touch(MotionEvent.ACTION_DOWN); touch(MotionEvent.ACTION_UP); idle(0) }

    /**
     * The looper runs for 1.5 s between down and up, so any long-press work posted on down gets to
     * fire before release.
     */
    private fun holdBar() { touch(MotionEvent.ACTION_DOWN); idle(1_500); touch(MotionEvent.ACTION_UP) }

    /**
     * Clicks the wheel child whose text equals minute, then runs queued work for half a second
     * before the checks.
     */
    private fun tapMinute(minute: String) {
        val wheel = focus.binding.minuteWheel
        (0 until wheel.childCount).map { wheel.getChildAt(it) as TextView }.first { it.text == minute }.performClick()
        idle(500)
    }

    @Test
    fun minuteChoiceIsRemembered() {
        tapMinute("24")
        assertEquals(24, focus.focusMinutes)
        assertEquals(24, MMKV.mmkvWithID("focus_pref").decodeInt("focus_minutes", 0))
        // Reopening builds a new MainActivity, so 24 here can only come from the stored
        // preference.
        openFocusTab()
        assertEquals(24, focus.focusMinutes)
    }

    @Test
    fun sessionShowsProgressTapHintsAndHoldStops() {
        tapMinute("25")
        tapBar()
        assertEquals(FocusState.FOCUSING, focus.state)
        // 61 s of elapsed time shows as 01:01, minutes then seconds.
        idle(61_000)
        assertEquals(61, focus.focusElapsedSeconds)
        assertEquals("01:01", focus.binding.timeText.text.toString())
        // A tap during focus only shows the hint. The clock keeps running, as the elapsed time
        // past 61 s a second later shows.
        tapBar()
        assertEquals(View.VISIBLE, focus.binding.hintView.visibility)
        idle(1_000)
        assertEquals(FocusState.FOCUSING, focus.state)
        assertTrue(focus.focusElapsedSeconds > 61)
        holdBar()
        assertEquals(FocusState.IDLE, focus.state)
        // The next session starts with one tap and stops with one hold.
        tapBar()
        assertEquals(FocusState.FOCUSING, focus.state)
        holdBar()
        assertEquals(FocusState.IDLE, focus.state)
    }

    @Test
    fun fullSessionEndsWithAlarmAndSavedRecord() {
        tapBar()
        // No minute was picked, so the session is 25 minutes, and the extra half second lets the
        // final tick run. The finished session records one completed session of 1500 seconds and
        // starts the alarm.
        idle(25 * 60_000L + 500)
        assertEquals(FocusState.IDLE, focus.state)
        assertTrue(focus.mediaPlayer!!.isPlaying)
        val store = MMKV.mmkvWithID("focus_pref")
        assertEquals(1, store.decodeInt("focus_completed_sessions", 0))
        assertEquals(25 * 60, store.decodeInt("focus_total_seconds", 0))
    }

    @Test
    fun loopingGivesBreakAndBreathingSteps478() {
        // The toggle stores focus_loop_enabled, so the session ends in SHORT_BREAK instead of
        // IDLE.
        bar.binding.toggleIcon.performClick()
        assertTrue(MMKV.mmkvWithID("focus_pref").decodeBool("focus_loop_enabled", false))
        tapBar()
        idle(25 * 60_000L + 500)
        assertEquals(FocusState.SHORT_BREAK, focus.state)
        focus.binding.btnBreathe.performClick()
        assertEquals(FocusState.BREATHING, focus.state)
        // Each step's time adds to the one before. The phase is still INHALE at 3.99 s, HOLD at
        // 4.01 s, still HOLD at 10.99 s, EXHALE at 11.01 s, still EXHALE at 18.99 s and INHALE at
        // 19.01 s. The phases therefore last 4, 7 and 8 seconds.
        val steps = listOf(3_990L to BreathPhaseType.INHALE, 20L to BreathPhaseType.HOLD, 6_980L to BreathPhaseType.HOLD,
            20L to BreathPhaseType.EXHALE, 7_980L to BreathPhaseType.EXHALE, 20L to BreathPhaseType.INHALE)
        for ((ms, phase) in steps) {
            idle(ms)
            assertEquals(phase, focus.phase)
        }
        // Once the second inhale has begun, breathCountdown is expected to be 3.
        assertEquals(3, focus.breathCountdown)
    }
}
