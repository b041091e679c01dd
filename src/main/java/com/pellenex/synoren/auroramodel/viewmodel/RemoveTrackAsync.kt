/*
 * Removes a track from the player engine, using the given id when no engine id maps to it. It then
 * stops the service if no tracks remain, or notifies listeners otherwise.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import com.pellenex.synoren.playcore.WhiteNoisePlayerManager

internal suspend fun removeTrackAsync(id: Int) {
    val engineTrackId = WhiteNoisePlayerManager.findTrackId(id) ?: id
    if (WhiteNoisePlayerManager.removeTrack(engineTrackId)) {
        val tracksEmpty = synchronized(WhiteNoisePlayerManager.lock) { WhiteNoisePlayerManager.tracks.isEmpty() }
        if (tracksEmpty) {
            WhiteNoisePlayerManager.clearTracks(true)
            WhiteNoisePlayerManager.stopService()
        } else {
            WhiteNoisePlayerManager.notifyListeners()
        }
    }
}
