/*
 * Loops one local audio file with an ExoPlayer and runs every operation on the main thread.
 * prepare builds the player if there is none, sets the repeating media item and volume, and
 * reports success through a callback. play and pause act on that player, and release drops it.
 * audioSessionId is -1 until a player reports a session and goes back to -1 on release. onStart
 * runs after each play and onEnd after each release.
 */
package com.pellenex.synoren.playcore

import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import java.io.File

class LoopPlayer(
    private val context: Context,
    private val file: File,
    private var volume: Float,
    attributes: AudioAttributes,
    private val onStart: () -> Unit,
    private val onEnd: () -> Unit
) {
    private val mainHandler = Handler(Looper.getMainLooper())
    @JvmField var player: ExoPlayer? = null
    @Volatile @JvmField
    var audioSessionId: Int = -1

    /**
     * Runs inline when already on the main looper, so the effect is done when the call returns;
     * otherwise it is queued and runs later.
     */
    fun runOnMainThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post(action)
        }
    }

    fun prepare(shouldPrepare: Boolean, onResult: (Boolean) -> Unit) {
        runOnMainThread {
            val prepared = runCatching {
                // Reuses the player from an earlier call instead of building another.
                val exoPlayer = player ?: ExoPlayer.Builder(context).build().also { player = it }
                exoPlayer.setMediaItem(MediaItem.fromUri(Uri.fromFile(file)))
                exoPlayer.repeatMode = Player.REPEAT_MODE_ALL
                exoPlayer.volume = volume
                if (shouldPrepare) {
                    exoPlayer.prepare()
                }
                audioSessionId = exoPlayer.audioSessionId
            }.isSuccess
            // Any exception while building or configuring is reported as false instead of being
            // thrown.
            onResult(prepared)
        }
    }

    fun play(resetToStart: Boolean) {
        runOnMainThread {
            // Does nothing before prepare has created a player or after release.
            val exoPlayer = player ?: return@runOnMainThread
            if (resetToStart) {
                exoPlayer.seekTo(0L)
            }
            exoPlayer.play()
            audioSessionId = exoPlayer.audioSessionId
            onStart()
        }
    }

    fun pause() {
        runOnMainThread {
            player?.pause()
        }
    }

    fun release() {
        runOnMainThread {
            player?.release()
            player = null
            audioSessionId = -1
            onEnd()
        }
    }
}
