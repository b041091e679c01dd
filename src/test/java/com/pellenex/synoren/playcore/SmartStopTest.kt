/*
 * Checks the smart stop choice in the audio control bar's timer list under Robolectric. A shared
 * helper adds a shadow accelerometer, plays a one-track mix and taps the timer. It then picks the
 * first duration row and lets a callback answer any microphone request. Last, it reports the phone
 * lying still with the screen off and advances the main looper 21 minutes while playback must go
 * on. Two tests then wait until playback stops, one with the microphone denied and one with it
 * granted. A third checks that picking the second row removes the screen-off receiver that the
 * first row registered.
 */
package com.pellenex.synoren.playcore

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import com.pellenex.synoren.MainActivity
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
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class SmartStopTest {
    @Before
    fun logIn() = KeyValueStore.put("token-1", "user_token")

    @After
    fun tearDown() = resetPlayer()

    /** Plays a mix, picks smart stop (answer handles the microphone), then lies still 21 minutes with the screen off. */
    private fun playSmartStopStillWithTheScreenOff(main: MainActivity, answer: () -> Unit) {
        val sensors = shadowOf(main.getSystemService(SensorManager::class.java))
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        // The sensor is registered before playback and before the pick, so it already exists when
        // smart stop looks for an accelerometer.
        sensors.addSensor(accelerometer)
        assertTrue(WhiteNoisePlayerManager.playMix(mixOf("rain.wav"), true))

        val bar = main.binding.audioControlBar.binding
        bar.tvTimer.performClick()
        // Runs the posted work that fills the duration list; without it, the row at position 0 has
        // no view holder and the !! throws.
        shadowOf(Looper.getMainLooper()).idle()
        bar.recyclerViewDuration.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        answer()

        // The reading is about 9.8 m/s² on z and almost nothing on x and y: gravity alone, which
        // is how a phone lying flat and still reads.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0.1f, 9.8f)).build())
        main.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        // After 21 minutes of looper time, playback must still be on; each caller then waits with
        // idleUntil for the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21))
        assertTrue(WhiteNoisePlayerManager.isPlaying)
    }

    @Test
    fun smartPickStopsPlaybackAfterLongQuietStillPlayWithTheScreenOff() {
        val main = startFromSplash(MainActivity::class.java)
        // The pick without minutes asks for the microphone; denied, smart stop runs on motion and screen.
        playSmartStopStillWithTheScreenOff(main) {
            val request = shadowOf(main).lastRequestedPermission
            main.onRequestPermissionsResult(request.requestCode, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_DENIED))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The controller checks every 30 s of real time.
        assertTrue(idleUntil(40_000) { !WhiteNoisePlayerManager.isPlaying })
        assertFalse(WhiteNoisePlayerManager.currentState().isPlaying)
    }

    @Test
    fun smartPickWithTheMicrophoneStopsPlaybackOnceTheRoomStaysQuiet() {
        val main = startFromSplash(MainActivity::class.java)
        // The permission is granted before the pick, so no request is made and the helper's answer
        // callback has nothing to do.
        shadowOf(main.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Robolectric's microphone hears silence.
        playSmartStopStillWithTheScreenOff(main) {}
        assertTrue(idleUntil(40_000) { !WhiteNoisePlayerManager.isPlaying })
    }

    @Test
    fun aFixedDurationStopsSmartStopMonitoring() {
        val main = startFromSplash(MainActivity::class.java)
        shadowOf(main.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val bar = main.binding.audioControlBar.binding
        // Counted again at each call, so the two asserts below see the receivers as they are at
        // that moment.
        fun screenReceivers() = shadowOf(main.application).registeredReceivers.count { it.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF) }
        bar.tvTimer.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        bar.recyclerViewDuration.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Row 0 is smart stop and registers exactly one screen-off receiver, even though nothing
        // is playing in this test.
        assertEquals(1, screenReceivers())
        bar.tvTimer.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        bar.recyclerViewDuration.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Picking row 1, a fixed duration, brings the count from 1 back to 0, so switching away
        // unregisters smart stop's receiver.
        assertEquals(0, screenReceivers())
    }
}
