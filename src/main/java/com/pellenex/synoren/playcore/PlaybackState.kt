/*
 * Snapshot of play status, countdown timer and title pushed to listeners.
 */
package com.pellenex.synoren.playcore

data class PlaybackState(
    @JvmField val isPlaying: Boolean,
    val remainingMillis: Long,
    val totalMillis: Long,
    val title: String
)
