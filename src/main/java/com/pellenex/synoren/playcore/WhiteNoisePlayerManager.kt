/*
 * Runs a single app-wide mix of looping tracks, a sleep timer and an audio visualizer together.
 * playMix clears the old tracks, gives each voice an engine id, loads one LoopPlayer per existing
 * file, then starts the foreground service, plays every track and starts a countdown that pauses
 * everything at zero. The track and id maps are guarded by lock, and players are copied out of it
 * before they are called. The timer, isPlaying and the visualizer are plain fields. Most changes
 * end in notifyListeners, which sends a fresh PlaybackState to every SampleListener.
 */
package com.pellenex.synoren.playcore

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.audiofx.Visualizer
import android.os.Looper
import androidx.core.content.ContextCompat
import com.pellenex.synoren.R
import com.pellenex.synoren.SleepApplication
import com.pellenex.synoren.model.Mix
import com.pellenex.synoren.model.VoiceItem
import java.io.File
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object WhiteNoisePlayerManager {
    val appContext: Context get() = SleepApplication.instance
    /**
     * Keyed by engine id; insertion order decides that the first track's session feeds the
     * visualizer.
     */
    val tracks = linkedMapOf<Int, TrackPlayer>()
    val activeIds = linkedSetOf<Int>()
    /**
     * Two-way map between caller ids and engine ids; both directions are changed together under
     * lock.
     */
    private val externalToEngineId = linkedMapOf<Int, Int>()
    private val engineToExternalId = linkedMapOf<Int, Int>()
    val lock = Any()
    private val audioAttributes: AudioAttributes by lazy {
        AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .build()
    }
    /**
     * Main.immediate runs launched work inline when already on the main thread; SupervisorJob
     * keeps one failed child from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var visualizer: Visualizer? = null
    private var visualizerSessionId: Int = -1
    @JvmField var visualizerSink: VisualizerTarget? = null
    private var countdownJob: Job? = null
    private val listeners = CopyOnWriteArraySet<SampleListener>()
    private var currentTitle: String = ""
    /**
     * Thirty minutes; it is also the total reported to listeners.
     */
    private var defaultTimerMillis: Long = 30 * 60 * 1000L
    private var remainingMillis: Long = defaultTimerMillis
    @JvmField var isPlaying: Boolean = false
    private var nextId: Int = 1

    /**
     * The new listener gets the current state at once instead of waiting for the next change.
     */
    fun addListener(listener: SampleListener) {
        listeners.add(listener)
        listener.onSample(currentState())
    }

    fun removeListener(listener: SampleListener) {
        listeners.remove(listener)
    }

    fun playMix(mix: Mix, resetTimer: Boolean): Boolean {
        // If no voice has a file name, it returns false before anything is cleared, so current
        // playback continues.
        val audioMix = mix.voiceList.filter { it.file.isNotBlank() }
        if (audioMix.isEmpty()) {
            return false
        }
        // A blank mix name falls back to a resource string; a single-voice mix uses that voice's
        // title unless it is blank.
        currentTitle = mix.name.ifBlank { appContext.getString(R.string.player_no_track) }.let { title ->
            if (audioMix.size == 1) audioMix.first().title.ifBlank { title } else title
        }

        // Volumes above 1 are capped at 1; lower values pass through unchanged.
        val voices: List<VoiceItem> = audioMix
            .map { it.copy(isSelected = false, volume = it.volume.coerceAtMost(1f)
        ) }
        // Voices without a positive id are numbered from the first positive id. For example, ids
        // [0, 7, 0] give the zeros 7 and 8, and the repeated 7 gets a fresh engine id from
        // allocateId.
        var nextIdLocal = voices.firstOrNull { it.id > 0 }?.id ?: 1
        if (nextIdLocal <= 0) nextIdLocal = 1

        // The old players are released, but the remaining time is kept so the rule below can
        // decide whether to reuse it.
        clearTracks(resetTimer = false)
        // An unfinished countdown is kept only when it fits within the default. With a 30-minute
        // default, 12 minutes left stays 12, while 0 or 45 minutes becomes 30.
        remainingMillis = when {
            resetTimer -> defaultTimerMillis
            remainingMillis <= 0L -> defaultTimerMillis
            remainingMillis > defaultTimerMillis -> defaultTimerMillis
            else -> remainingMillis.coerceAtLeast(0L)
        }

        var loadedAtLeastOne = false
        for (item in voices) {
            var externalId = item.id
            if (externalId <= 0) {
                externalId = nextIdLocal
                nextIdLocal++
            }
            val engineId = allocateId(externalId)
            val volume = item.volume.coerceAtMost(1f)
            if (addTrack(engineId, item, volume, externalId)) {
                loadedAtLeastOne = true
            }
        }

        // No file existed or prepared, so the ids and timer are reset and the service is stopped.
        if (!loadedAtLeastOne) {
            clearTracks(resetTimer = true)
            stopService()
            return false
         }

        startService(currentTitle)
        playAll(resetTimer)
        notifyListeners()
        return true
    }

    @JvmStatic fun resume(): Boolean {
        // With no loaded tracks there is nothing to resume, and only playMix can load them.
        if (synchronized(lock) { tracks.isEmpty() }) return false
        // A timer that has run out starts over at the default, as in playMix.
        if (remainingMillis <= 0L) remainingMillis = defaultTimerMillis
        startService(currentTitle)
        // Keeps each track's position and the remaining time.
        playAll(resetTimer = false)
        return true
    }

    /**
     * Pauses instead of releasing, so resume can continue with the same tracks. The ticker is
     * cancelled first so it cannot tick during the pause.
     */
    fun stopAll() {
        countdownJob?.cancel()
        countdownJob = null
        notifyListeners()
        isPlaying = false
        val tracksSnapshot = synchronized(lock) { tracks.values.toList() }
        tracksSnapshot.forEach { player ->
            runCatching { player.loopPlayer.pause() }
        }
        // isPlaying is already false here, so this releases the visualizer.
        updateVisualizer()
        notifyListeners()
    }

    @JvmStatic fun reset() {
        stopAll()
        notifyListeners()
    }

    /**
     * A new length always resets the remaining time. While playing it also restarts the ticker
     * from the full length.
     */
    fun setTimerMinutes(minutes: Int) {
        defaultTimerMillis = minutes * 60 * 1000L
        remainingMillis = defaultTimerMillis
        notifyListeners()
        if (isPlaying) {
            startCountdownTicker(resetTimer = true)
        } else {
            notifyListeners()
        }
    }

    /**
     * Takes an engine id, not a caller id (see findTrackId). The bookkeeping is removed under lock
     * and the player is released outside it. An unknown id returns false.
     */
    @JvmStatic fun removeTrack(trackId: Int): Boolean {
        val removed: TrackPlayer = synchronized(lock) {
            val track = tracks.remove(trackId) ?: return false
            activeIds.remove(trackId)
            engineToExternalId.remove(trackId)?.let { external ->
                externalToEngineId.remove(external)
            }
            track
        }
        runCatching { removed.loopPlayer.release() }
        updateVisualizer()
        return true
    }

    /**
     * Maps a caller id to its engine id. If the argument is already an engine id in use, it is
     * returned as is; otherwise the result is null.
     */
    fun findTrackId(externalId: Int): Int? {
        return synchronized(lock) {
            externalToEngineId[externalId]
                ?: if (externalId in engineToExternalId || externalId in activeIds) externalId else null
        }
    }

    fun currentState(): PlaybackState {
        return PlaybackState(
            isPlaying = isPlaying,
            remainingMillis = remainingMillis,
            totalMillis = defaultTimerMillis,
            title = currentTitle
        )
    }

    private fun playAll(resetTimer: Boolean) {
        if (synchronized(lock) { tracks.isEmpty() }) {
            isPlaying = false
            notifyListeners()
            return
        }
        // Set before the players start, so the ticker loop and updateVisualizer see playback as
        // active.
        isPlaying = true
        val tracksSnapshot = synchronized(lock) { tracks.values.toList() }
        tracksSnapshot.forEach { player ->
            runCatching { player.loopPlayer.play(resetToStart = resetTimer) }
        }
        startCountdownTicker(resetTimer)
        updateVisualizer()
        notifyListeners()
    }

    /**
     * Replaces any running ticker. Each second it takes 1000 ms off and notifies listeners. At
     * zero it pauses everything through stopAll and leaves remainingMillis at 0, which resume and
     * playMix treat as expired.
     */
    private fun startCountdownTicker(resetTimer: Boolean) {
        countdownJob?.cancel()
        if (resetTimer) {
            remainingMillis = defaultTimerMillis
        }
        if (!isPlaying) {
            notifyListeners()
            return
        }
        countdownJob = scope.launch {
            while (isPlaying && remainingMillis > 0) {
                delay(1000)
                // Checked again after the delay because stopAll may have run during the wait.
                if (!isPlaying) break
                remainingMillis = (remainingMillis - 1000).coerceAtLeast(0)
                if (remainingMillis <= 0) {
                    stopAll()
                    remainingMillis = 0
                    break
                }
                notifyListeners()
            }
        }
    }

    fun notifyListeners() {
        val state = currentState()
        listeners.forEach { it.onSample(state) }
    }

    /**
     * The maps are emptied and nextId reset to 1 under lock before any player is released, so
     * lookups stop finding the old tracks at once.
     */
    @JvmStatic fun clearTracks(resetTimer: Boolean) {
        val removed = synchronized(lock) {
            val list = tracks.values.toList()
            tracks.clear()
            activeIds.clear()
            externalToEngineId.clear()
            engineToExternalId.clear()
            nextId = 1
            list
        }
        removed.forEach { player ->
            runCatching { player.loopPlayer.release() }
        }
        isPlaying = false
        countdownJob?.cancel()
        countdownJob = null
        if (resetTimer) {
            remainingMillis = defaultTimerMillis
        }
        notifyListeners()
        // Releasing first means a later updateVisualizer builds a new Visualizer instead of
        // reusing one bound to an old session.
        releaseVisualizer()
        updateVisualizer()
        notifyListeners()
    }

    /**
     * Returns the requested id when it is positive and free. Otherwise it takes the larger of
     * nextId and one past the highest id in use, then skips ids in use. For example, active {1, 2,
     * 5}, nextId 3 and a request for 2 give max(3, 6) = 6, and nextId becomes 7.
     */
    fun allocateId(requested: Int): Int {
        var candidate = requested
        synchronized(lock) {
            if (candidate <= 0 || activeIds.contains(candidate)) {
                candidate = maxOf(nextId, (activeIds.maxOrNull() ?: 0) + 1)
                while (activeIds.contains(candidate)) {
                    candidate += 1
                }
                nextId = candidate + 1
            }
        }
        return candidate
    }

    fun addTrack(trackId: Int, voiceItem: VoiceItem, volume: Float, externalTrackId: Int): Boolean {
        // Relative names are looked up in the audio directory, with .mp3 added when there is no
        // dot, so "rain" becomes "rain.mp3".
        val path = if (File(voiceItem.file).isAbsolute) voiceItem.file else {
            val name = voiceItem.file.let { if ("." in it) it else "$it.mp3" }
            "${com.bumptech.glide.CommonUtils.getAudioDirectory()}$name"
        }
        val file = File(path).takeIf { it.exists() } ?: return false
        // Both callbacks schedule updateVisualizer on the main scope, so the visualizer follows
        // the players as they start or are released. onStart does this only once the track is
        // registered with a positive session id.
        val loopPlayer = LoopPlayer(
            context = appContext,
            file = file,
            volume = volume,
            attributes = audioAttributes,
            onStart = {
                val sessionId = synchronized(lock) { tracks[trackId]?.loopPlayer?.audioSessionId ?: -1 }
                if (sessionId > 0) {
                    scope.launch {
                        this@WhiteNoisePlayerManager.updateVisualizer()
                    }
                }
            },
            onEnd = {
                scope.launch {
                    this@WhiteNoisePlayerManager.updateVisualizer()
                }
            }
        )
        // From a background thread the latch blocks until the main thread has run prepare and
        // reported its result.
        val prepareLatch = CountDownLatch(1)
        val prepareSuccess = Ref.BooleanRef()
        loopPlayer.prepare(shouldPrepare = true) { ok ->
            prepareSuccess.element = ok
            prepareLatch.countDown()
        }
        // On the main thread the preparation already ran synchronously
        if (Looper.myLooper() != Looper.getMainLooper()) {
            prepareLatch.await()
        }
        // A player that failed to prepare is released instead of being registered.
        if (!prepareSuccess.element) {
            loopPlayer.release()
            return false
        }
        synchronized(lock) {
            tracks[trackId] = TrackPlayer(
                engineTrackId = trackId,
                externalTrackId = externalTrackId,
                file = file,
                loopPlayer = loopPlayer,
                volume = volume
            )
            activeIds.add(trackId)
            externalToEngineId[externalTrackId] = trackId
            engineToExternalId[trackId] = externalTrackId
        }
        // A track added while the mix is playing joins in without rewinding.
        if (isPlaying) {
            runCatching { loopPlayer.play(resetToStart = false) }
        }
        updateVisualizer()
        return true
    }

    private fun startService(title: String) {
        val intent = Intent(appContext, WhiteNoiseService::class.java)
            .putExtra("extra_playback_title", title)
        // Starts as a foreground service and passes the title under extra_playback_title.
        ContextCompat.startForegroundService(appContext, intent)
    }

    fun stopService() {
        appContext.stopService(Intent(appContext, WhiteNoiseService::class.java))
    }

    /**
     * Follows the first track's audio session. With no sink or no playback the visualizer is
     * released, and a non-positive session only disables it. A new or changed session rebuilds it;
     * otherwise the existing one is enabled again.
     */
    fun updateVisualizer() {
        val target = visualizerSink
        if (target == null || !isPlaying) {
            releaseVisualizer()
            return
        }
        val sessionId = synchronized(lock) {
            tracks.values.firstOrNull()?.loopPlayer?.audioSessionId ?: -1
        }
        if (sessionId <= 0) {
            visualizer?.setEnabled(false)
            return
        }
        val current = visualizer
        if (current == null || visualizerSessionId != sessionId) {
            releaseVisualizer()
            try {
                val range = Visualizer.getCaptureSizeRange()
                // The capture size of 256 is clamped to the device's range. The rate is a quarter
                // of the maximum, in the milliHertz the Visualizer API uses, but never below 5000.
                val size = 256.coerceIn(range[0], range[1])
                val rate = (Visualizer.getMaxCaptureRate() / 4).coerceAtLeast(5000)
                val newVisualizer = Visualizer(sessionId)
                visualizerSessionId = sessionId
                newVisualizer.setCaptureSize(size)
                // The last two arguments ask for FFT data only, not waveform.
                newVisualizer.setDataCaptureListener(
                    VisualizerDataListener(),
                    rate,
                    false,
                    true
                )
                newVisualizer.setEnabled(true)
                visualizer = newVisualizer
            } catch (error: Exception) {
                // A failure while creating or configuring leaves no visualizer instead of a
                // half-built one.
                releaseVisualizer()
                return
            }
        } else {
            current.setEnabled(true)
        }
    }

    private fun releaseVisualizer() {
        visualizer?.release()
        visualizer = null
        visualizerSessionId = -1
    }

    /**
     * Hours do not wrap, so 5,400,000 ms gives 01:30:00 and 90,061,000 ms gives 25:01:01.
     */
    fun formatTime(millis: Long): String {
        val hours = millis / 3600000
        val minutes = (millis / 60000) % 60
        val seconds = (millis / 1000) % 60
        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }
}
