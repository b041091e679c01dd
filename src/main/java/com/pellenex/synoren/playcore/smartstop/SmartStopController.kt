/*
 * Stops white-noise playback automatically once it has played long enough, the screen has been
 * left alone, and the room has stayed quiet and the device still. startMonitoring builds the
 * screen tracker, the microphone and accelerometer monitors, and a periodic evaluation loop. The
 * monitor callbacks only update quietSinceMs and motionSinceMs, which evaluateSleepCandidate
 * compares against the windows in thresholds. A trigger resets the player and calls
 * stopMonitoring, which tears everything down and zeroes the timestamps. Zero in any timestamp
 * means not yet set.
 */
package com.pellenex.synoren.playcore.smartstop

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.pellenex.synoren.playcore.WhiteNoisePlayerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SmartStopController {

    /**
     * SupervisorJob keeps a failure in the recorder loop from cancelling the evaluation loop that
     * shares this scope.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val mainScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    val thresholds = SmartStopConfig()

    private var appContext: Context? = null
    private var enabled: Boolean = false
    private var microphoneAvailable: Boolean = false

    private var screenTracker: ScreenStateTracker? = null
    private var ambientMonitor: AmbientNoiseMonitor? = null
    private var motionMonitor: MotionMonitor? = null

    private var evaluationJob: Job? = null
    private var playbackListener: PlaybackStartListener? = null
    var quietSinceMs: Long = 0L
    @JvmField var playingSinceMs: Long = 0L
    var motionSinceMs: Long = 0L

    fun startMonitoring(context: Context, microphonePermissionGranted: Boolean) {
        appContext = context.applicationContext
        // This is computed before the assignment so that a repeat call can detect a permission
        // change.
        val microphoneStateChanged  = microphoneAvailable != microphonePermissionGranted
        microphoneAvailable = microphonePermissionGranted
        // A repeat call while enabled only rebuilds the microphone monitor, and only when the
        // permission changed. Timers and the other monitors are kept.
        if (enabled) {
            if (microphoneStateChanged) {
                ambientMonitor?.stop()
                ambientMonitor = null
                restartAmbientMonitor()
            }
            return
        }
        enabled = true
        playingSinceMs = 0L
        quietSinceMs = if (microphoneAvailable) 0L else SystemClock.elapsedRealtime()
        motionSinceMs = 0L

        val actualContext = appContext
        if (actualContext != null) {
            screenTracker = ScreenStateTracker(actualContext)
            restartAmbientMonitor()
            // The callback receives the deviation from gravity. A reading above motionThreshold
            // restarts the stillness timer, while a calm one only seeds it.
            motionMonitor = MotionMonitor(actualContext) { accelerationMagnitude ->
                val now = SystemClock.elapsedRealtime()
                if (accelerationMagnitude > thresholds.motionThreshold) {
                    motionSinceMs = now
                } else if (motionSinceMs == 0L) {
                    motionSinceMs = now
                }
            }.also { it.start() }
        }
        // The first check happens one interval after enabling.
        evaluationJob = scope.launch {
            while (isActive) {
                delay(thresholds.evaluationIntervalMillis)
                evaluateSleepCandidate()
            }
        }
        if (playbackListener == null) {
            playbackListener = PlaybackStartListener().also {
                WhiteNoisePlayerManager.addListener(it)
            }
        }
        android.util.Log.d("SmartStopController", "Smart stop enabled. Microphone available: $microphonePermissionGranted")
    }

    private fun restartAmbientMonitor() {
        val ctx = appContext ?: return
        if (!microphoneAvailable) {
            ambientMonitor?.stop()
            ambientMonitor = null
            quietSinceMs = SystemClock.elapsedRealtime()
            return
        }
        ambientMonitor?.stop()
        AmbientNoiseMonitor(ctx) { db ->
            val now = SystemClock.elapsedRealtime()
            // A loud reading restarts this timer and a quiet one only seeds it, so the window
            // measures time since the last loud sample.
            if (db >= thresholds.quietDbThreshold) {
                quietSinceMs = now
            } else if (quietSinceMs == 0L) {
                quietSinceMs = now
            }
        }.also { monitor ->
            ambientMonitor = monitor
            // Without a working recorder the noise condition is treated as always met
            if (!monitor.start(scope)) {
                // Clearing the flag means a later startMonitoring call with the permission granted
                // sees a change and retries the recorder.
                microphoneAvailable = false
                monitor.stop()
                ambientMonitor = null
                quietSinceMs = SystemClock.elapsedRealtime()
                Log.w("SmartStopController", "Ambient noise monitor unavailable; relaxing noise requirement.")
            }
        }
    }

    fun stopMonitoring() {
        if (!enabled) {
            return
        }
        enabled = false
        evaluationJob?.cancel()
        evaluationJob = null
        ambientMonitor?.stop()
        ambientMonitor = null
        motionMonitor?.stop()
        motionMonitor = null
        screenTracker?.let { tracker ->
            tracker.dispose()
        }
        screenTracker = null
        playbackListener?.let { listener ->
            WhiteNoisePlayerManager.removeListener(listener)
        }
        playbackListener = null
        quietSinceMs = 0L
        motionSinceMs = 0L
        playingSinceMs = 0L
        android.util.Log.d("SmartStopController", "Smart stop disabled.")
    }

    private suspend fun evaluateSleepCandidate() {
        // Each unmet condition returns early and waits for the next interval.
        if (!enabled) return
        val ctx = appContext ?: return
        if (!WhiteNoisePlayerManager.currentState().isPlaying) return

        val now = SystemClock.elapsedRealtime()
        // playingSinceMs is set by PlaybackStartListener when playback starts; zero means not
        // playing, and the playback check returns early.
        val playbackStart = playingSinceMs
        val playbackElapsed = if (playbackStart > 0L) now - playbackStart else 0L
        // When playingSinceMs is zero, elapsed counts as zero, so this returns whenever
        // minActiveMillis is positive.
        if (playbackElapsed < thresholds.minActiveMillis) return

        val lastInteraction = screenTracker?.getLastInteractionMillis() ?: 0L
        // A zero from the tracker counts as no time since interaction and blocks the stop until a
        // screen broadcast arrives.
        val sinceInteraction = if (lastInteraction != 0L) now - lastInteraction else 0L
        if (sinceInteraction < thresholds.minScreenOffMillis) return

        val quietSatisfied = if (!microphoneAvailable) {
            true
        } else {
            // Example: with a stableWindowMillis of 60000 and the last loud reading at 100000, a
            // now of 170000 gives 70000 and the quiet condition holds.
            quietSinceMs != 0L && now - quietSinceMs >= thresholds.stableWindowMillis
        }
        val stillSatisfied = motionSinceMs != 0L && now - motionSinceMs >= thresholds.stableWindowMillis

        if (quietSatisfied && stillSatisfied) {
            android.util.Log.d("SmartStopController", "Smart stop triggered: quietSatisfied=$quietSatisfied, stillSatisfied=$stillSatisfied.")
            // isPlaying is checked again on the main thread because playback may have ended since
            // the check at the top.
            withContext(Dispatchers.Main) {
                if (WhiteNoisePlayerManager.currentState().isPlaying) {
                    WhiteNoisePlayerManager.reset()
                }
            }
            // stopMonitoring cancels evaluationJob, the coroutine running this call, so this is
            // its last step.
            withContext(Dispatchers.Main) { stopMonitoring() }
        }
    }

}
