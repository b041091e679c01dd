/*
 * Samples the microphone at 8000 Hz as mono 16-bit PCM and reports one loudness level in decibels
 * per block read to a callback on the main thread. start opens the recorder and launches a read
 * loop in the caller's scope. stop cancels that loop and then stops and releases the recorder.
 */
package com.pellenex.synoren.playcore.smartstop

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.sqrt

class AmbientNoiseMonitor(
    context: Context,
    private val noiseCallback: (Double) -> Unit
) {

    private val appContext = context.applicationContext
    private var job: Job? = null

    private var record: AudioRecord? = null

    fun start(scope: CoroutineScope): Boolean {
        val minBufferSize = AudioRecord.getMinBufferSize(
            8000,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT
        )
        // getMinBufferSize returns a non-positive error code when the device cannot record in this
        // format, so start fails before creating a recorder.
        if (minBufferSize <= 0) {
            return false
        }
        val bufferSize = minBufferSize * 2
        val audioRecord = try {
            AudioRecord(
                MediaRecorder.AudioSource.MIC,
                8000,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                max(bufferSize, 2048)
            )
        } catch (e: Exception) {
            Log.w("SmartStopController", "AudioRecord init failed: ${e.message}")
            return false
        }
        // A constructed recorder can still fail to initialise. It is released here because start
        // returns false and it is not kept in record, so stop would never release it.
        if (audioRecord.state != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release()
            Log.w("SmartStopController", "AudioRecord not initialized.")
            return false
        }
        record = audioRecord
        audioRecord.startRecording()
        val buffer = ShortArray(max(bufferSize, 2048))
        job = scope.launch {
            while (isActive) {
                val read = try {
                    audioRecord.read(buffer, 0, buffer.size)
                } catch (e: Exception) {
                    Log.w("SmartStopController", "AudioRecord read failed: ${e.message}")
                    // A read exception ends the loop, but the recorder stays open until stop is
                    // called.
                    break
                }
                if (read > 0) {
                    var sum = 0.0
                    for (i in 0 until read) {
                        val sample = buffer[i].toDouble()
                        sum += sample * sample
                    }
                    // Example: an RMS of 327.67 gives 20·log10(0.01) + 90 = 50 dB, and full scale
                    // gives 90 dB. Silence is clamped to 1e-9, giving -90 dB instead of negative
                    // infinity.
                    val rms = sqrt(sum / read)
                    // Level relative to 16-bit full scale, shifted by 90 dB
                    val decibel = ln(if (rms <= 0.0) 1e-9 else rms / 32767) * 20.0 / ln(10.0) + 90
                    withContext(Dispatchers.Main) {
                        noiseCallback(decibel)
                    }
                } else {
                    // Zero or a negative error code from read backs off 100 ms instead of
                    // spinning.
                    delay(100L)
                }
            }
        }
        return true
    }

    fun stop() {
        // The loop is cancelled first so it stops reading from a recorder that is about to be
        // released.
        job?.cancel()
        job = null
        record?.apply {
            try {
                stop()
            } catch (_: IllegalStateException) {
                // recorder already stopped, ignore
            }
            release()
        }
        record = null
    }
}
