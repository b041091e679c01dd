package com.pellenex.synoren.playcore

/**
 * Snapshot pushed to listeners; remainingMillis and totalMillis come from the sleep timer, not the
 * audio file.
 */
data class PlaybackState2(
    @JvmField val isPlaying: Boolean,
    val remainingMillis: Long,
    val totalMillis: Long,
    val title: String
)

typealias PlaybackState = PlaybackState2
