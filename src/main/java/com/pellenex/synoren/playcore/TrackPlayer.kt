/*
 * Pairs a prepared loop player with its engine and external ids.
 */
package com.pellenex.synoren.playcore

import java.io.File

data class TrackPlayer(
    val engineTrackId: Int,
    val externalTrackId: Int,
    val file: File,
    val loopPlayer: LoopPlayer,
    var volume: Float
)
