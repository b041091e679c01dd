/*
 * Exercises the nap tab of MainActivity with Robolectric's Choreographer paused, so only the test
 * moves the main looper's clock. openNapTab stores a login token, starts the app from the splash
 * screen and opens the tab. The helpers then press the centre of the nap control bar, advance the
 * looper by a given number of milliseconds, and drain the queue of started services, keeping the
 * actions of those sent to NapAlarmService. The tests cover how the nap length is remembered and
 * clamped through MMKV keys, the alarm with ringtone, snooze and stop, a quiet end with an early
 * stop by holding, and the battery whitelist dialog and keep-screen-on toggle.
 */
package com.pellenex.synoren.shortbreakmodel

import android.content.Context
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellenex.synoren.startFromSplash
import com.pellenex.synoren.touchAtCentre
import org.robolectric.RuntimeEnvironment
import app.util.dispatch.KeyValueStore
import com.pellenex.synoren.MainActivity
import com.pellenex.synoren.R
import com.pellenex.synoren.shortbreakmodel.ShortBreakFragment.NapState
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShortBreakTest {

    /**
     * Set by each openNapTab call; the getters below read it every time, so after a second
     * openNapTab they refer to the new activity.
     */
    private lateinit var main: MainActivity
    private val nap get() = main.shortBreakFragment
    private val bar get() = main.binding.napControlBar
    private val app: Context get() = RuntimeEnvironment.getApplication()

    private fun openNapTab() {
        // Unpaused, Robolectric's Choreographer runs the nap ring's 20-minute animation frame by frame at
        // once, moving the clock to its end; paused, the nap's own timers keep the test's clock, and the
        // test ends an animation by hand where the app waits for its end.
        ShadowChoreographer.setPaused(true)
        KeyValueStore.put("token-1", "user_token")
        main = startFromSplash(MainActivity::class.java)
        main.binding.tabShortBreak.performClick()
        // Zero milliseconds runs the work that is already due without moving the clock.
        idle(0)
    }

    /**
     * Builds an EXACTLY measure spec, used to lay out the decor view by hand at a fixed 1080 by
     * 1920 pixels.
     */
    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun touch(action: Int) = bar.binding.root.touchAtCentre(action)

    /**
     * A press followed by a release acts as one tap that starts the nap; idle(0) then runs
     * whatever the tap posted.
     */
    private fun startNap() { touch(MotionEvent.ACTION_DOWN); touch(MotionEvent.ACTION_UP); idle(0) }

    /**
     * Marks the package as ignoring battery optimizations in the shadow PowerManager; without
     * this, the ringtone switch stays off and a whitelist dialog is shown instead.
     */
    private fun whitelistApp() =
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)

    /**
     * generateSequence stops at the first null, so each call empties the started-service queue and
     * the next call sees only services started since. A null action in the list marks a start with
     * no action.
     */
    private fun startedServiceActions(): List<String?> =
        generateSequence { shadowOf(main).nextStartedService }.filter { it.component?.className == NapAlarmService::class.java.name }
            .map { it.action }.toList()

    @Test
    fun pickedLengthIsRememberedAndCustomLengthClamped() {
        MMKV.initialize(app)
        // 500 is written before the tab opens, so the fragment reads it on creation; the next
        // assert shows it is clamped to 240.
        MMKV.defaultMMKV().encode("custom_duration_minutes", 500)
        openNapTab()
        assertEquals(240, nap.customDuration)
        // Page 3 holds the custom-length wheel, which is found again below at adapter position 3.
        nap.binding.viewPager.currentItem = 3
        // The paused Choreographer runs no layout pass: the screen is laid out by hand.
        repeat(2) {
            main.window.decorView.run { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) }
            idle(500)
        }
        // The remembered length stands on the wheel's middle row, where a drag picks.
        val wheel = (nap.binding.viewPager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(3)!!
            .itemView.findViewById<RecyclerView>(R.id.napWheel)
        // The middle row is the child whose top is at or above half the wheel's height and whose
        // bottom is below it; for a 600-pixel wheel, that is the row spanning y = 300.
        val middle = (0 until wheel.childCount).map { wheel.getChildAt(it) }.first { it.top <= wheel.height / 2 && it.bottom > wheel.height / 2 }
        assertEquals("240", middle.findViewById<TextView>(R.id.itemTextView).text.toString())
        nap.binding.viewPager.currentItem = 0
        idle(500)
        // Moving to page 1 selects 20 minutes and stores the page index 1 under
        // "selected_duration_index".
        nap.binding.viewPager.currentItem = 1
        idle(500)
        assertEquals(20, nap.selectedDuration)
        assertEquals(1, MMKV.defaultMMKV().decodeInt("selected_duration_index", -1))
        // A stored 0 is below the smallest allowed length; reopening clamps it to 1 and writes the
        // 1 back to MMKV, while the stored page index brings the pager back to page 1.
        MMKV.defaultMMKV().encode("custom_duration_minutes", 0)
        openNapTab()
        assertEquals(1, nap.binding.viewPager.currentItem)
        assertEquals(1, nap.customDuration)
        assertEquals(1, MMKV.defaultMMKV().decodeInt("custom_duration_minutes", -1))
    }

    @Test
    fun napRingsAlarmWithRingtoneSnoozesAndStops() {
        openNapTab()
        // Whitelisting first lets the ringtone switch turn on, so the nap ends in an alarm instead
        // of ending quietly.
        whitelistApp()
        nap.binding.switchRingtone.performClick()
        assertTrue(nap.isRingtoneEnabled)
        startNap()
        assertEquals(NapState.NAPPING, nap.napState)
        // One second before the 20-minute mark the nap is still running; the next idle call
        // crosses the mark.
        idle(20 * 60_000L - 1_000)
        assertEquals(NapState.NAPPING, nap.napState)
        idle(1_000)
        assertEquals(NapState.ALARMING, nap.napState)
        // The alarm starts NapAlarmService once, with no action.
        assertEquals(listOf<String?>(null), startedServiceActions())
        nap.binding.btnSnooze.performClick()
        assertEquals(NapState.NAPPING, nap.napState)
        // Snoozing sends ACTION_STOP_ALARM to the service and goes back to NAPPING with a 5-minute
        // countdown.
        assertEquals(listOf<String?>(NapAlarmService.ACTION_STOP_ALARM), startedServiceActions())
        val snooze = nap.binding.snoozeCountdownView.countdownAnimator!!
        assertEquals(5 * 60_000L, snooze.duration)
        snooze.end() // the snooze's countdown has run out
        assertEquals(NapState.ALARMING, nap.napState)
        // When the snooze runs out, the alarm starts again with a second actionless service start.
        assertEquals(listOf<String?>(null), startedServiceActions())
        nap.binding.btnStopAlarm.performClick()
        assertEquals(NapState.PREPARE, nap.napState)
        assertEquals(listOf<String?>(NapAlarmService.ACTION_STOP_ALARM), startedServiceActions())
    }

    @Test
    fun napWithoutRingtoneEndsQuietlyAndHoldStopsEarly() {
        openNapTab()
        startNap()
        // Without the ringtone, the nap goes straight back to PREPARE at 20 minutes and 1 second,
        // and starts no service at all.
        idle(20 * 60_000L + 1_000)
        assertEquals(NapState.PREPARE, nap.napState)
        assertEquals(emptyList<String?>(), startedServiceActions())
        startNap()
        touch(MotionEvent.ACTION_DOWN)
        // While the Choreographer is paused, the hold animation would never finish by itself, so
        // it is ended between press and release to count as a full hold.
        bar.stopHintAnimator!!.end() // the hold's progress animation has run its length
        touch(MotionEvent.ACTION_UP)
        assertEquals(NapState.PREPARE, nap.napState)
        assertEquals(View.VISIBLE, nap.binding.idleLayout.visibility)
    }

    @Test
    fun ringtoneAsksForWhitelistAndScreenToggleKeepsScreenOn() {
        openNapTab()
        nap.binding.switchRingtone.performClick()
        // The app is not whitelisted here, so the switch stays unchecked and the whitelist dialog
        // opens.
        assertFalse(nap.binding.switchRingtone.isChecked)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.battery_whitelist_title), nap.dialogBinding!!.TvTitle.text.toString())
        nap.dialogBinding!!.Btn.performClick()
        // The dialog's button opens the system screen that asks to ignore battery optimizations,
        // and the dialog closes.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(main).nextStartedActivity.action)
        assertFalse(dialog.isShowing)
        bar.binding.toggleIcon.performClick()
        assertEquals(View.VISIBLE, nap.binding.keepScreenView.visibility)
        // The toggle both shows the keep-screen view and sets FLAG_KEEP_SCREEN_ON on the activity
        // window.
        assertTrue(main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }
}
