/*
 * Plays one voice through the shared white-noise player, either as a new mix or as an extra track.
 * An engine track id is chosen, any track already mapped to the voice is removed, and then either
 * a one-item mix starts or the track is added. Reads of the manager's id set and track list hold
 * its lock.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import com.pellenex.synoren.model.Mix
import com.pellenex.synoren.model.VoiceItem
import com.pellenex.synoren.playcore.WhiteNoisePlayerManager
import kotlin.synchronized

/**
 * 使用 WhiteNoisePlayerManager 播放音频
 */
internal suspend fun playVoiceAsync(voiceItem: VoiceItem, targetVolume: Float) {
    var externalId = voiceItem.id
    // Volume is capped from above only, so a target of 1.5 plays at 1.0 and a target of 0.4 stays
    // 0.4.
    val clampedItem = voiceItem.copy(isSelected = false, volume = targetVolume.coerceAtMost(1.0f))
    
    android.util.Log.d("WhiteNoisePlayer", "playWithService 调用: trackId=$externalId, voiceId=$externalId, title=${voiceItem.title}")
    
    // 确定使用的引擎轨道id：如果已在播放则复用，否则分配新的
    if (externalId <= 0) externalId = clampedItem.id.takeIf { it > 0 } ?: -1
    
    val existingEngineId = if (externalId > 0) {
        WhiteNoisePlayerManager.findTrackId(externalId)
    } else null
    
    android.util.Log.d("WhiteNoisePlayer", "  externalId=$externalId, existingEngineId=$existingEngineId")
    
    // Example: for voice id 7 with no mapped track, engine id 7 is used if 7 is not active. If 7
    // is already active, a new id comes from allocateId(7).
    val engineTrackId = if (existingEngineId != null) {
        existingEngineId
    } else if (externalId > 0 && !synchronized(WhiteNoisePlayerManager.lock) { WhiteNoisePlayerManager.activeIds.contains(externalId) }) {
        externalId
    } else {
        WhiteNoisePlayerManager.allocateId(externalId)
    }
    
    val trackCount = synchronized(WhiteNoisePlayerManager.lock) { WhiteNoisePlayerManager.tracks.size }
    android.util.Log.d("WhiteNoisePlayer", "  最终 engineTrackId=$engineTrackId, 当前活跃轨道数=$trackCount")

    // This is taken before any removal. Replacing the only playing track therefore still counts as
    // non-empty and goes through addTrack.
    val wasEmpty = synchronized(WhiteNoisePlayerManager.lock) { WhiteNoisePlayerManager.activeIds.isEmpty() }

    // 已存在的轨道先移除
    if (existingEngineId != null) {
        android.util.Log.d("WhiteNoisePlayer", "  移除已存在轨道: $existingEngineId")
        WhiteNoisePlayerManager.removeTrack(existingEngineId)
        if (externalId > 0) {
            // A second lookup removes any other track still mapped to the same voice id.
            WhiteNoisePlayerManager.findTrackId(externalId)?.let { WhiteNoisePlayerManager.removeTrack(it) }
        }
    }

    // 第一个轨道时设置播放标题
    if (wasEmpty) {
        val items = listOf(voiceItem)
        // This string resource is the mix title unless the voice has a non-blank title.
        var title = WhiteNoisePlayerManager.appContext.getString(2131886480)
        if (items.size == 1) {
            val itemTitle = items.first().title
            if (!itemTitle.isBlank()) {
                title = itemTitle
            }
        }
        // The first track starts the player as a mix of one under this title.
        WhiteNoisePlayerManager.playMix(Mix(title, arrayListOf(clampedItem)), true)
        return
    }
    
    val success = WhiteNoisePlayerManager.addTrack(
        trackId = engineTrackId,
        voiceItem = clampedItem,
        volume = clampedItem.volume,
        externalTrackId = if (externalId > 0) externalId else engineTrackId
    )

    val trackCountAfter = synchronized(WhiteNoisePlayerManager.lock) { WhiteNoisePlayerManager.tracks.size }
    android.util.Log.d("WhiteNoisePlayer", "  addTrackInternal 结果: success=$success, 添加后轨道数=$trackCountAfter")

    // A failed add that leaves nothing active clears the tracks and stops the service. If other
    // tracks remain, only the listeners are told.
    if (!success) {
        val nowEmpty = synchronized(WhiteNoisePlayerManager.lock) { WhiteNoisePlayerManager.activeIds.isEmpty() }
        if (nowEmpty) {
            WhiteNoisePlayerManager.clearTracks(true)
            WhiteNoisePlayerManager.stopService()
        } else {
            WhiteNoisePlayerManager.notifyListeners()
        }
    } else {
        if (wasEmpty) {
            WhiteNoisePlayerManager.notifyListeners()
        }
        // If other tracks are already playing, only notify. Otherwise start them.
        if (!wasEmpty && WhiteNoisePlayerManager.isPlaying) {
            WhiteNoisePlayerManager.notifyListeners()
        } else {
            // Reached when the add succeeded but the player is not playing, so playback starts.
            WhiteNoisePlayerManager.resume()
        }
    }
}
